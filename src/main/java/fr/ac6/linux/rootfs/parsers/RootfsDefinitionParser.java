/*
 * Reads and rewrites the rootfs manifest XML kept at a project's root, mapping the name, version,
 * description, format and properties elements found under the rootfs element onto a RootfsProject.
 * The entry points that take a project or a directory resolve the manifest path, return null or do
 * nothing when the file is absent, and turn parser, SAX, I/O and transform failures into error
 * dialogs; the File overloads do the actual work and throw instead. Writing always re-parses the
 * existing manifest, edits that DOM in place and serializes it back to the same file, so the
 * manifest must already exist. writeProps follows the same path but only rebuilds the properties.
 */
package fr.ac6.linux.rootfs.parsers;

import static fr.ac6.linux.rootfs.parsers.IParserConstant.*;

import fr.ac6.linux.rootfs.RootfsPlugin;
import fr.ac6.linux.rootfs.core.RootfsProject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RootfsDefinitionParser {
	public static final String ROOTFS_MANIFEST_FILE = "ac6_rootfs_manifest.xml";
	public static final String ROOTFS_ELEMENT = "rootfs";
	public static final String ROOTFS_NAME_ELEMENT = "name";
	public static final String ROOTFS_VERSION_ELEMENT = "version";
	public static final String ROOTFS_DESC_ELEMENT = "description";
	public static final String ROOTFS_FORMAT_ELEMENT = "format";
	public static final String ROOTFS_PROPS_ELEMENT = "properties";
	public static final String ROOTFS_PROP_ELEMENT = "property";
	/**
	 * Each property's key is held in this attribute, and its value is the element's text.
	 */
	public static final String ROOTFS_PROP_NAME_ATTR = "name";
	
	/**
	 * Returns null for a project that does not exist, for a missing manifest, or after showing a
	 * dialog for a parse failure. On success it attaches the workspace project to the result,
	 * which write and writeProps later use to locate the manifest.
	 */
	public static RootfsProject parse(IProject project) {
		Assert.isNotNull(project);
		
		if(!project.exists()) {
			return null;
		}

		// The workspace file is turned into a file-system path so that the standard XML parser can
		// read it directly.
		File manifest = new File(project.getFile(ROOTFS_MANIFEST_FILE).getLocation().toOSString());
		
		if(manifest.exists()) {
			try {
				RootfsProject rootfsProject = parse(manifest);
				
				if(rootfsProject!=null) {
					rootfsProject.setProject(project);
				}
				return rootfsProject;
			} catch (ParserConfigurationException e) {
				RootfsPlugin.errorDialog(ROOTFS_PARSE_ERROR_TITLE, ROOTFS_PARSE_ERROR_PARSECFG_MSG, e);
				e.printStackTrace();
			} catch (SAXException e) {
				RootfsPlugin.errorDialog(ROOTFS_PARSE_ERROR_TITLE, ROOTFS_PARSE_ERROR_SAX_MSG, e);
				e.printStackTrace();
			} catch (IOException e) {
				RootfsPlugin.errorDialog(ROOTFS_PARSE_ERROR_TITLE, ROOTFS_PARSE_ERROR_IO_MSG, e);
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Reads the manifest from a plain directory, so it also works for a project that is not open.
	 * Unlike parse(IProject), it leaves the result's project unset, so the write methods that take
	 * only a RootfsProject need a project set on it first.
	 */
	public static RootfsProject parseClosed(File projectDir) {
		
		File manifest = new File(projectDir, ROOTFS_MANIFEST_FILE);
		
		if(manifest.exists()) {
			try {
				return parse(manifest);
			} catch (ParserConfigurationException e) {
				RootfsPlugin.errorDialog(ROOTFS_PARSE_ERROR_TITLE, ROOTFS_PARSE_ERROR_PARSECFG_MSG, e);
				e.printStackTrace();
			} catch (SAXException e) {
				RootfsPlugin.errorDialog(ROOTFS_PARSE_ERROR_TITLE, ROOTFS_PARSE_ERROR_SAX_MSG, e);
				e.printStackTrace();
			} catch (IOException e) {
				RootfsPlugin.errorDialog(ROOTFS_PARSE_ERROR_TITLE, ROOTFS_PARSE_ERROR_IO_MSG, e);
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns null when the document has no rootfs element. The factory is set not to resolve
	 * external general or parameter entities declared in the manifest.
	 */
	public static RootfsProject parse(File manifestFile) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(manifestFile);
		
		document.getDocumentElement().normalize();
		
		// Tag lookup searches all descendants in document order and takes the first match, so
		// rootfs may be the document root or nested deeper.
		Node nodeRootfs = document.getElementsByTagName(ROOTFS_ELEMENT).item(0);
		
		if (nodeRootfs != null && nodeRootfs.getNodeType() == Node.ELEMENT_NODE) {
			Element eRootfs = (Element) nodeRootfs;
			
			RootfsProject rootfs = new RootfsProject();
			
			// Each of the four scalar fields is taken from the first descendant of rootfs with
			// that tag.
			Node nodeName = eRootfs.getElementsByTagName(ROOTFS_NAME_ELEMENT).item(0);
			rootfs.setName(nodeName.getTextContent());
			
			Node nodeVersion = eRootfs.getElementsByTagName(ROOTFS_VERSION_ELEMENT).item(0);
			rootfs.setVersion(nodeVersion.getTextContent());
			
			Node nodeDesc = eRootfs.getElementsByTagName(ROOTFS_DESC_ELEMENT).item(0);
			rootfs.setDescription(nodeDesc.getTextContent());
			
			Node nodeFormat = eRootfs.getElementsByTagName(ROOTFS_FORMAT_ELEMENT).item(0);
			rootfs.setOutputFormat(nodeFormat.getTextContent());
			
			// The properties element is optional. Each property element adds a name-to-text entry,
			// and a repeated name keeps the later value, for example two properties named A with
			// texts 1 then 2 leave A=2.
			Node nodeProps = eRootfs.getElementsByTagName(ROOTFS_PROPS_ELEMENT).item(0);
			if(nodeProps!=null) {
				Element eProps = (Element) nodeProps;
				NodeList nodeListProps = eProps.getElementsByTagName(ROOTFS_PROP_ELEMENT);
				if(nodeListProps!=null) {
					for(int i=0; i<nodeListProps.getLength(); i++) {
						Element eProp = (Element)nodeListProps.item(i);
						rootfs.getProperties().put(eProp.getAttribute(ROOTFS_PROP_NAME_ATTR), eProp.getTextContent());
					}
				}
			}

			return rootfs;			
		}
		return null;
	}
	
	/**
	 * Locates the manifest through the project attached to rootfsProject and silently does nothing
	 * when that file does not exist.
	 */
	public static void write(RootfsProject rootfsProject) {
		File manifestFile = new File(rootfsProject.getProject().getFile(ROOTFS_MANIFEST_FILE).getLocation().toOSString());
		
		if(manifestFile.exists()) {
			try {
				write(manifestFile, rootfsProject);
			} catch (ParserConfigurationException e) {
				RootfsPlugin.errorDialog(ROOTFS_WRITE_ERROR_TITLE, ROOTFS_WRITE_ERROR_PARSECFG_MSG, e);
				e.printStackTrace();
			} catch (SAXException e) {
				RootfsPlugin.errorDialog(ROOTFS_WRITE_ERROR_TITLE, ROOTFS_WRITE_ERROR_SAX_MSG, e);
				e.printStackTrace();
			} catch (IOException e) {
				RootfsPlugin.errorDialog(ROOTFS_WRITE_ERROR_TITLE, ROOTFS_WRITE_ERROR_IO_MSG, e);
				e.printStackTrace();
			} catch (TransformerException e) {
				RootfsPlugin.errorDialog(ROOTFS_WRITE_ERROR_TITLE, ROOTFS_WRITE_ERROR_PARSECFG_MSG, e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null file makes this a no-op. Scalar fields that are null on rootfsProject leave the
	 * matching element's text as it is in the file, so only values that are set overwrite the
	 * manifest.
	 */
	public static void write(File manifestFile, RootfsProject rootfsProject) throws ParserConfigurationException, SAXException, IOException, TransformerException {
		if(manifestFile!=null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(manifestFile);
			
			document.getDocumentElement().normalize();
			
			Node nodeRootfs = document.getElementsByTagName(ROOTFS_ELEMENT).item(0);
			
			if (nodeRootfs != null && nodeRootfs.getNodeType() == Node.ELEMENT_NODE) {
				Element eRootfs = (Element) nodeRootfs;
				
				Node nodeName = eRootfs.getElementsByTagName(ROOTFS_NAME_ELEMENT).item(0);
				if(rootfsProject.getName()!=null) {
					nodeName.setTextContent(rootfsProject.getName());
				}
				
				Node nodeVersion = eRootfs.getElementsByTagName(ROOTFS_VERSION_ELEMENT).item(0);
				if(rootfsProject.getVersion()!=null) {
					nodeVersion.setTextContent(rootfsProject.getVersion());
				}
				
				Node nodeDesc = eRootfs.getElementsByTagName(ROOTFS_DESC_ELEMENT).item(0);
				if(rootfsProject.getDescription()!=null) {
					nodeDesc.setTextContent(rootfsProject.getDescription());
				}
				
				Node nodeFormat = eRootfs.getElementsByTagName(ROOTFS_FORMAT_ELEMENT).item(0);
				if(rootfsProject.getOutputFormat()!=null) {
					nodeFormat.setTextContent(rootfsProject.getOutputFormat());
				}
				
				// An existing properties element is emptied of every child, including whitespace
				// text and comments, and then refilled. When it is missing, a new one is appended
				// as the last child of rootfs.
				Node nodeProps = eRootfs.getElementsByTagName(ROOTFS_PROPS_ELEMENT).item(0);
				if(nodeProps!=null) {
					while (nodeProps.hasChildNodes()) {
					      nodeProps.removeChild(nodeProps.getFirstChild());
					    }
				} else {
					nodeProps = document.createElement(ROOTFS_PROPS_ELEMENT);
					eRootfs.appendChild(nodeProps);
					
				}
				// One property element is written per map entry, in the order the map's key set
				// iterates.
				Map<String, String> mapProps = rootfsProject.getProperties();
				if(mapProps.size()>0)  {
					for (Iterator<String> iterator = mapProps.keySet().iterator(); iterator.hasNext();) {
						String key = iterator.next();
						Element eProp = document.createElement(ROOTFS_PROP_ELEMENT);
						eProp.setAttribute(ROOTFS_PROP_NAME_ATTR, key);
						eProp.setTextContent(mapProps.get(key));
						nodeProps.appendChild(eProp);
					}
				}
			}

			// The document is written back even when no rootfs element was found, so that file is
			// only reformatted.
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This processor-specific output property sets two spaces per indentation level, on
			// top of the standard indent switch.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(manifestFile);
			transformer.transform(source, result);
		}
	}
	
	/**
	 * Works like write(RootfsProject), with the same missing-file and error handling, but only the
	 * properties are replaced.
	 */
	public static void writeProps(RootfsProject rootfsProject) {
		File manifestFile = new File(rootfsProject.getProject().getFile(ROOTFS_MANIFEST_FILE).getLocation().toOSString());
		
		if(manifestFile.exists()) {
			try {
				writeProps(manifestFile, rootfsProject);
			} catch (ParserConfigurationException e) {
				RootfsPlugin.errorDialog(ROOTFS_WRITE_ERROR_TITLE, ROOTFS_WRITE_ERROR_PARSECFG_MSG, e);
				e.printStackTrace();
			} catch (SAXException e) {
				RootfsPlugin.errorDialog(ROOTFS_WRITE_ERROR_TITLE, ROOTFS_WRITE_ERROR_SAX_MSG, e);
				e.printStackTrace();
			} catch (IOException e) {
				RootfsPlugin.errorDialog(ROOTFS_WRITE_ERROR_TITLE, ROOTFS_WRITE_ERROR_IO_MSG, e);
				e.printStackTrace();
			} catch (TransformerException e) {
				RootfsPlugin.errorDialog(ROOTFS_WRITE_ERROR_TITLE, ROOTFS_WRITE_ERROR_PARSECFG_MSG, e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the properties element is rebuilt, so name, version, description and format stay
	 * exactly as parsed from the file, even when rootfsProject holds other values.
	 */
	public static void writeProps(File manifestFile, RootfsProject rootfsProject) throws ParserConfigurationException, SAXException, IOException, TransformerException {
		if(manifestFile!=null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(manifestFile);
			
			document.getDocumentElement().normalize();
			
			Node nodeRootfs = document.getElementsByTagName(ROOTFS_ELEMENT).item(0);
			
			if (nodeRootfs != null && nodeRootfs.getNodeType() == Node.ELEMENT_NODE) {
				Element eRootfs = (Element) nodeRootfs;
				
				Node nodeProps = eRootfs.getElementsByTagName(ROOTFS_PROPS_ELEMENT).item(0);
				if(nodeProps!=null) {
					while (nodeProps.hasChildNodes()) {
					      nodeProps.removeChild(nodeProps.getFirstChild());
					    }
				} else {
					nodeProps = document.createElement(ROOTFS_PROPS_ELEMENT);
					eRootfs.appendChild(nodeProps);
					
				}
				Map<String, String> mapProps = rootfsProject.getProperties();
				if(mapProps.size()>0)  {
					for (Iterator<String> iterator = mapProps.keySet().iterator(); iterator.hasNext();) {
						String key = iterator.next();
						Element eProp = document.createElement(ROOTFS_PROP_ELEMENT);
						eProp.setAttribute(ROOTFS_PROP_NAME_ATTR, key);
						eProp.setTextContent(mapProps.get(key));
						nodeProps.appendChild(eProp);
					}
				}
			}

			// The whole re-parsed document is serialized back over the same manifest file, with
			// the same indentation settings as write.
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(manifestFile);
			transformer.transform(source, result);
		}
	}
}

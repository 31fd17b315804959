/*
 * Holds a rootfs project's definition in memory: name, version, description, output format, a map
 * of extra properties and the workspace project it belongs to. Getters and setters give plain
 * access, with no checks or copies.
 */
package fr.ac6.linux.rootfs.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;

/**
 * The definition of a rootfs project, as its manifest holds it.
 */
public class RootfsProject {

	private String name;
	private String version;
	private String description;
	/**
	 * As the tests use it, this may hold several format names joined by ';', such as
	 * "ext2;tar.gz".
	 */
	private String outputFormat;
	/**
	 * Created once and never replaced, since there is no setter. getProperties returns this same
	 * map, so callers edit it in place with put and remove.
	 */
	private Map<String, String> properties = new HashMap<String, String>();
	private IProject project;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOutputFormat() {
		return outputFormat;
	}

	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}

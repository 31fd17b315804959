#!/usr/bin/env bash
# Builds the plug-in and starts the Eclipse IDE, assembled from Maven Central's
# bundles, with the plug-in installed in it.
# Usage: ./run-ide.sh [WORKSPACE_DIR]    (default: target/ide/workspace)
# Without a screen, start Xvfb first: Xvfb :57 & export DISPLAY=:57
set -euo pipefail
cd "$(dirname "$0")"
ide=$PWD/target/ide
workspace=$(realpath -m "${1:-$ide/workspace}")

mvn -B -q package -DskipTests
rm -rf "$ide/plugins" "$ide/batik" "$ide/configuration"
mkdir -p "$ide/plugins" "$ide/batik/classes" "$ide/configuration"
mvn -B -q -Pide dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory="$ide/plugins"
cp target/fr.ac6.linux.rootfs-*.jar "$ide/plugins/"

# Central's batik jars carry no OSGi headers: merge them into one org.apache.batik.css bundle
(
	cd "$ide/batik/classes"
	for jar in "$ide"/plugins/{batik-*,xmlgraphics-commons-*,xml-apis-ext-*}.jar; do
		unzip -qo "$jar" -x 'META-INF/*' || [ $? -eq 11 ]  # 11: nothing but META-INF
		rm "$jar"
	done
	{
		printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.19.0\n'
		find . -name '*.class' -printf '%h\n' | sort -u | sed 's|^\./||; s|/|.|g' |
			awk '{ printf "%s%s;version=\"%s\"", (NR > 1 ? "," : "Export-Package: "), $0, (/^org\.w3c\.css\.sac/ ? "1.3.0" : "1.19.0") } END { print "" }' |
			fold -w 70 | sed '2,$s/^/ /'
	} > ../MANIFEST.MF
	jar cfm "$ide/plugins/org.apache.batik.css-1.19.0.jar" ../MANIFEST.MF .
)
rm -f "$ide"/plugins/osgi.annotation-*.jar

bundles=$(for jar in "$ide"/plugins/*.jar; do
	case "$(basename "$jar")" in
		org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-*) continue ;;
		org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) echo "reference:file:$jar@2:start" ;;
		org.eclipse.core.runtime-*) echo "reference:file:$jar@start" ;;
		*) echo "reference:file:$jar" ;;
	esac
done | paste -sd,)
cat > "$ide/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI

# The launcher, unlike org.eclipse.osgi's own main, shuts the framework down when the IDE exits
framework=$(ls "$ide"/plugins/org.eclipse.osgi-[0-9]*.jar)
exec java "-Dosgi.framework=file:$framework" -jar "$ide"/plugins/org.eclipse.equinox.launcher-*.jar -configuration "file:$ide/configuration" -data "$workspace" -consoleLog -clean

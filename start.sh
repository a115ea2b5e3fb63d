#!/usr/bin/env bash
# Builds the plug-in and starts the Eclipse IDE (Debian's 4.26 bundles) with it installed,
# on $DISPLAY. Usage: ./start.sh [WORKSPACE]   (default: ./workspace)
set -eu
cd "$(dirname "$0")"
workspace=$(realpath -m "${1:-workspace}")
mvn -q -DskipTests package dependency:copy@host
plugins=/usr/lib/eclipse/plugins
bundles=
for jar in $plugins/*.jar /usr/share/java/{icu4j,jna,jna-platform,atinject-jsr330-api,geronimo-annotation-1.3-spec,xml-apis-ext,xz,batik-css,batik-util,batik-i18n,batik-gui-util,commons-jxpath,servlet-api,org.apache.felix.scr}.jar target/host/*.jar target/jp.co.braretix.eclipse.plugin-*.jar; do
    case ${jar##*/} in
        org.eclipse.equinox.launcher_*|org.eclipse.osgi_*|org.eclipse.osgi.services_*|org.eclipse.e4.ui.swt.gtk_*) continue ;;
        org.apache.felix.scr.jar|org.eclipse.equinox.common_*|org.eclipse.equinox.event_*) start=@2:start ;;
        org.eclipse.core.runtime_*) start=@start ;;
        *) start= ;;
    esac
    bundles=$bundles${bundles:+,}reference\\:file\\:$(realpath "$jar")$start
done
configuration=$PWD/target/eclipse
rm -rf "$configuration" && mkdir -p "$configuration"
echo 'org.eclipse.urischeme/skipAutoRegistration=true' > "$configuration/plugin_customization.ini"
cat > "$configuration/config.ini" <<INI
osgi.framework=file\:$(realpath $plugins/org.eclipse.osgi_*.jar)
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
eclipse.pluginCustomization=$configuration/plugin_customization.ini
INI
exec java -jar $plugins/org.eclipse.equinox.launcher_*.jar -configuration "$configuration" -data "$workspace" -nosplash -consoleLog

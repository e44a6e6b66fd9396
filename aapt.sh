#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unpacks the support-library AARs that
# maven-dependency-plugin copied to target/deps, puts their classes where javac and the tests
# see them, makes R with Debian's aapt and tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res="" pkgs=""
for a in $t/deps/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  mkdir -p "$d"
  unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*'
  if [ -n "$(ls "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -J $t/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.galvotia.xvpnunblocksitesfastsecureandunmilited
PROPS

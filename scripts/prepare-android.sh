#!/bin/sh
# Build step run by pom.xml (generate-sources): unpacks the AndroidX AARs that Maven copied,
# puts their classes on the class path and generates R with Debian's aapt.
set -e
T="$1/target"
FW=/usr/share/android-framework-res/framework-res.apk
RES_ARGS=""
PKGS=""
unpack() { # $1 folder of .aar files, $2 classes output
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d="${aar%.aar}"
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    if [ -f "$d/classes.jar" ]; then (cd "$2" && jar xf "$d/classes.jar" && rm -rf META-INF); fi
    if [ "$3" = res ] && [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
      for f in "$d"/res/values*/*.xml; do
        [ -f "$f" ] && sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g; s|<id name="\([^"]*\)" />|<item type="id" name="\1"/>|g; s|<attr format="[^"]*" name="\(android:[^"]*\)"/>|<attr name="\1"/>|g' "$f"
      done
      RES_ARGS="$RES_ARGS -S $d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      PKGS="${PKGS:+$PKGS:}$p"
    fi
  done
}
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
unpack "$T/aar" "$T/classes" res
unpack "$T/aar-test" "$T/test-classes" nores
aapt package -f -m -M "$1/src/main/AndroidManifest.xml" -S "$1/src/main/res" $RES_ARGS --auto-add-overlay \
  ${PKGS:+--extra-packages $PKGS} -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" "$1/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"

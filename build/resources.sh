#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied, puts the classes of the unpacked AARs on the class path,
# makes R with Debian's aapt from the app's and the AARs' resources, packs them and the app's assets into an APK of resources
# for Robolectric's default (binary) mode, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
B=$1                     # the build directory
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
APP=com.calletor.smarthomeforlinuxapp
mkdir -p "$B/classes" "$B/generated-sources/r" "$B/res-empty"
res=(-S src/main/res)
extra=()
for a in "$B"/aar-deps/*.aar; do
  d="$B/aar-unpacked/$(basename "$a" .aar)"
  [ -d "$d" ] && [ "$d" -nt "$a" ] || { rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a"); }
done
for d in "$B"/aar-unpacked/*/; do
  [ -f "$d/classes.jar" ] && (cd "$B/classes" && unzip -qo "$d/classes.jar")
  for j in "$d"libs/*.jar; do [ -f "$j" ] && (cd "$B/classes" && unzip -qo "$j"); done
  case "$d" in */androidx.*) continue ;; esac    # classes only: no androidx resources beside the support library's
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# com.zben.ieye.R: the camera screens of com.landalia name their resources by this R
extra+=(com.zben.ieye)
pkgs=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$FW" -J "$B/generated-sources/r" ${pkgs:+--extra-packages "$pkgs"} -F "$B/resources.ap_"
mkdir -p "$B/classes/com/android/tools"
cat > "$B/classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(readlink -f "$B")/resources.ap_
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=$APP
P

#!/bin/bash
# Android build step (run by Maven at generate-sources; argument: the build directory).
# Puts each unpacked AAR's classes on the class path, links src/main/res with every AAR's res/ (and stubs/res)
# through Debian's aapt, writes R.java for the app and each library package, and hands the resource package
# to Robolectric through com/android/tools/test_config.properties.
set -e
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$out/classes" "$out/test-lib" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=(-S "$root/src/main/res")
pkgs=()
if [ -d "$root/stubs/res" ]; then res+=(-S "$root/stubs/res"); pkgs+=(com.njcool.lzccommon); fi
if [ -d "$root/src/main/assets" ]; then res+=(-A "$root/src/main/assets"); fi
for f in "$out"/aar-files/*.aar; do
  d="$out/aar/$(basename "$f" .aar)/"
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  dest="$out/classes"
  case "$d" in */androidx.test.*) dest="$out/test-lib";; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && [ "$j" -nt "$dest/.stamp-$(basename "$d")-$(basename "$j")" ] && unzip -qo "$j" -d "$dest" \
      && touch "$dest/.stamp-$(basename "$d")-$(basename "$j")"
  done
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -I "$fw" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" ${extra:+--extra-packages "$extra"}
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$root/src/main/assets
PROPS

#!/usr/bin/env bash
# Unpacks the AARs onto the class path and has aapt make R and the resource table. Called by the
# build with the build folder as its argument.
set -euo pipefail
T=$1
mkdir -p "$T/classes" "$T/generated-sources/r"
packages="com.seltevex.android.sdk.proview:com.seltevex.candidate.datasouce:com.seltevex.candidate.library.player:com.seltevex.candidate.utils"
resdirs=()
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d "$T/classes"
    # Kotlin finds the top-level functions of a library (e.g. core-ktx's bundleOf) through its module file
    [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$T/classes" || true; }
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$T/classes"; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=(-S "$d/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

#!/usr/bin/env bash
# Android build step (run by Maven in generate-sources): unpacks the AAR dependencies, puts their
# classes in target/classes, and runs aapt once over the app's and the AARs' resources, which gives
# the R classes (app, com.bralevo, com.bralevo.lib and each AAR's package) and the resource apk.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="${1:-$base/target}"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-unpacked"

res_args=(-S "$base/src/main/res")
packages="com.bralevo:com.bralevo.lib"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit code 11: the jar has no META-INF to leave out
      [ ! -f "$jar" ] || unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? = 11 ]
    done
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars (classes and libs/*.jar into target/classes),
# then runs Debian's aapt once over the app's resources and every AAR's resources, making R for
# the app and each AAR package and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${BUILD_DIR:-target}
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar"
res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # an empty jar (unzip's warning exit 1) adds nothing
    [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$out/classes" 2>/dev/null || [ $? -eq 1 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$extra"

#!/usr/bin/env bash
# Build step (called by the pom in generate-sources): unpacks the AARs that Maven copied to
# $AAR_DIR-files, puts their classes on the class path ($CLASSES_DIR), then has Debian's aapt make
# R (for the app, the packages the code imports R from, and each AAR's package) and the resource
# APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p "$AAR_DIR" "$CLASSES_DIR" "$R_DIR"
extra=com.pelvodex.market:com.talvelor.suptask
res=(-S src/main/res)
for f in "$AAR_DIR"-files/*.aar; do
  f="$(realpath "$f")"
  d="$AAR_DIR/$(basename "$f" .aar)"
  if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (j="$(realpath "$j")" && cd "$CLASSES_DIR" && jar xf "$j")
    done
    touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J "$R_DIR" --extra-packages "$extra" -F "$RESOURCE_APK"

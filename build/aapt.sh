#!/usr/bin/env bash
# Makes R.java for the app and for every AAR package, and target/res.apk that Robolectric reads,
# with Debian's aapt against Debian's framework-res.apk. Called by pom.xml at generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
A=target/aars
GEN=target/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
args=(); pkgs=()
for d in "$A"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" --auto-add-overlay \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" -F target/res.apk

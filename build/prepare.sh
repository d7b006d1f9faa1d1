#!/usr/bin/env bash
# Step 1 of the build: Maven copies each AAR named in pom.xml into target/aars (no resolution needed),
# then each AAR is unpacked: classes.jar becomes target/aars/<artifact>.jar (an empty jar where the AAR
# has none), res/ and AndroidManifest.xml stay beside it for aapt (build/aapt.sh).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B initialize
A=target/aars
for aar in "$A"/*.aar; do
  n=$(basename "$aar" .aar)
  d="$A/$n"
  [ -f "$A/$n.jar" ] && [ "$aar" -ot "$A/$n.jar" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then cp "$d/classes.jar" "$A/$n.jar"
  else python3 -c "import zipfile,sys; zipfile.ZipFile(sys.argv[1],'w').close()" "$A/$n.jar"; fi
  # Debian's aapt refuses a bare <id name="x"/> in values files
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
  fi
done

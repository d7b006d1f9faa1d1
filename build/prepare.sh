#!/usr/bin/env bash
# Step 1 of the build: Maven copies each AAR named in pom.xml into target/aars (no resolution needed),
# then each AAR is unpacked: classes.jar (with the AAR's libs/*.jar) becomes target/aars/<artifact>.jar (an
# empty jar where the AAR has none), res/ and AndroidManifest.xml stay beside it for aapt (build/aapt.sh).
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
  # classes.jar plus any jars the AAR ships in libs/ (e.g. support-v4's internal_impl), merged into one
  python3 - "$A/$n.jar" "$d"/classes.jar "$d"/libs/*.jar <<'PY'
import sys, os, zipfile
seen = set()
with zipfile.ZipFile(sys.argv[1], 'w', zipfile.ZIP_DEFLATED) as out:
    for j in sys.argv[2:]:
        if not os.path.isfile(j): continue
        with zipfile.ZipFile(j) as z:
            for e in z.infolist():
                if e.filename in seen or e.is_dir(): continue
                seen.add(e.filename); out.writestr(e, z.read(e.filename))
PY
  # Debian's aapt refuses a bare <id name="x"/> in values files
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
  fi
done

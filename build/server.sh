#!/usr/bin/env bash
# Starts the stand-in directory server (stubs/server, JDK only) on 127.0.0.1.
# Usage: bash build/server.sh [port, default 8080, 0 = any free port] [data file, default stubs/server/directory-data.xml]
# Then run the app with -Dmembers.baseUrl=http://127.0.0.1:<port>/ (emulator: http://10.0.2.2:<port>/).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stubserver
mkdir -p "$out"
javac -d "$out" stubs/server/*.java
exec java -cp "$out" server.DirectoryServer "${1:-8080}" "${2:-stubs/server/directory-data.xml}"

#!/usr/bin/env bash
# One command: fetch and unpack the AARs, then build, make R and res.apk, and run the tests.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/prepare.sh
rm -rf target/included-src
mvn -B test "$@"

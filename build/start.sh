#!/usr/bin/env bash
# The start command: runs the app in Robolectric from its launcher activity (activity.SplashActivity)
# with the stand-in server (stubs/server) started, runs the main looper, prints the text of the screen
# it reaches and writes a PNG of it to target/start-screen.png (src/test/java/start/RunApp.kt).
# Options, passed on to Maven: -Dstart.login=anna@example.org signs in with the code the stand-in
# issues; -Dstart.millis=4000 how long the looper runs; -Dstart.port=0 / -Dstart.data=<file> for the
# server; -Dstart.log=true prints the app's log.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/prepare.sh
rm -rf target/included-src
mvn -q -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false "$@"

#!/usr/bin/env bash
# Starts the app as its users run it, on the stand-in device and server (stubs/host/DeviceHost.java).
# Arguments are device commands to run before the app starts, e.g. offline; standard input gives
# the user's touches, one command a line. CONNECT_MP_BASE_URL, when set, is the server to use
# instead of a new stand-in (e.g. one started alone, whose users outlive the app's run).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host.classpath </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false ${CONNECT_MP_BASE_URL:+-Dconnect_mp.base_url=$CONNECT_MP_BASE_URL} \
    -cp "target/test-classes:target/classes:$(cat target/host.classpath)" host.DeviceHost "$@"

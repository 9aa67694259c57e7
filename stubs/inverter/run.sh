#!/bin/sh
# Starts the inverter stand-in (standin.InverterSimulator) as one family, e.g. run.sh P30PlusDuo:
# socat makes a pty pair, the program opens /tmp/ttyINV0 (-Dgnu.io.rxtx.SerialPorts=/tmp/ttyINV0),
# the stand-in serves the other end and TCP port $INVERTER_TCP (default 20833). Build first.
dir=$(cd "$(dirname "$0")" && pwd)
rm -f /tmp/ttyINV0 /tmp/ttyINV0s
socat pty,raw,echo=0,link=/tmp/ttyINV0 pty,raw,echo=0,link=/tmp/ttyINV0s &
pids=$!
trap 'kill $pids 2>/dev/null' EXIT INT TERM
while [ ! -e /tmp/ttyINV0s ]; do sleep 0.1; done
java -cp "$dir/../../target/classes" standin.InverterSimulator "$dir/${1:-P30PlusDuo}.txt" /tmp/ttyINV0s "${INVERTER_TCP:-20833}" &
pids="$pids $!"
wait $!

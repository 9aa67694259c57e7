#!/usr/bin/env bash
# Starts a serial pseudo-terminal pair (socat) and the Modbus device stand-in on one end of it.
# The program opens the other end: start it with -Dgnu.io.rxtx.SerialPorts=/tmp/ttyMB0.
# Run from anywhere after `mvn package`:  stubs/modbus/run.sh [data file]
set -e
cd "$(dirname "$0")/../.."
PROGRAM_END=${PROGRAM_END:-/tmp/ttyMB0}
DEVICE_END=${DEVICE_END:-/tmp/ttyMB1}
socat pty,raw,echo=0,link="$PROGRAM_END" pty,raw,echo=0,link="$DEVICE_END" &
PIDS=$!
trap 'kill $PIDS 2>/dev/null' EXIT
trap 'exit 1' INT TERM
while [ ! -e "$DEVICE_END" ]; do sleep 0.1; done
java -cp "target/classes:target/lib/*" standin.ModbusDevice "$DEVICE_END" "${1:-stubs/modbus/p304to5kw.txt}" &
PIDS="$PIDS $!"
wait $!

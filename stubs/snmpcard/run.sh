#!/bin/sh
# Starts the SNMP card stand-in (standin.SnmpCardAgent) on 127.0.0.1 after `mvn package`:
#   stubs/snmpcard/run.sh [port [trapPort [v3password]]]
# Defaults: port 161 (needs root), trapPort 162 (set it to the program's trapPort setting),
# v3 password 12345678. SNMPCARD_DATA names another data file. It also serves the card's UDP text
# protocol (card manager, card search) on 127.0.0.1:51220 when that port is free.
cd "$(dirname "$0")/../.." || exit 1
exec java -cp target/solarpower-1.0.0.jar standin.SnmpCardAgent "${SNMPCARD_DATA:-stubs/snmpcard/p30plusduo.txt}" "$@"

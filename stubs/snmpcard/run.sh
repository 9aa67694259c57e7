#!/bin/sh
# Starts the SNMP card stand-in (standin.SnmpCardAgent) on 127.0.0.1 after `mvn package`:
#   stubs/snmpcard/run.sh [port [trapPort [v3password]]]
# Defaults: port 161 (needs root), trapPort 162 (set it to the program's trapPort setting),
# v3 password 12345678. SNMPCARD_DATA names another data file.
cd "$(dirname "$0")/../.." || exit 1
exec java -cp target/solarpower-1.0.0.jar standin.SnmpCardAgent "${SNMPCARD_DATA:-stubs/snmpcard/p30plusduo.txt}" "$@"

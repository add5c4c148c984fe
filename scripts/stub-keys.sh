#!/bin/bash
# Makes the server stand-in's https key (its names: every host in stubs/hosts) and a trust store
# holding its certificate for the JVM that runs the app. Kept in target/, made once. Also writes
# target/hosts: stubs/hosts pointed at the stand-in's address ($1, 127.0.0.1 by default).
set -euo pipefail
T=target; mkdir -p $T
sed "s/^127\.0\.0\.1 /${1:-127.0.0.1} /" stubs/hosts > $T/hosts
[ -f $T/stub-trust.p12 ] && exit 0
san=$(awk '$1=="127.0.0.1"{for(i=2;i<=NF;i++) printf "dns:%s,", $i}' stubs/hosts)ip:127.0.0.1
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
  -ext "san=$san" -keystore $T/stub-server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias stub -keystore $T/stub-server.p12 -storepass changeit -file $T/stub.cer >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file $T/stub.cer -keystore $T/stub-trust.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1

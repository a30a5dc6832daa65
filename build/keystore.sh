#!/bin/bash
# Key store for the backend replacement's HTTPS side (stubs/server): one self-signed certificate naming every
# host in stubs/server/hosts. The server serves it; tests and the start command trust it (javax.net.ssl.trustStore).
set -e
cd "$(dirname "$0")/.."
KS=target/backend.p12
HOSTS=stubs/server/hosts
[ -f $KS ] && [ $KS -nt $HOSTS ] && exit 0
mkdir -p target
rm -f $KS
SAN=$(awk '!/^#/ && NF > 1 {print "dns:" $2}' $HOSTS | paste -sd, -)
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend \
  -ext "SAN=$SAN,ip:127.0.0.1" -storetype PKCS12 -keystore $KS -storepass changeit -keypass changeit
keytool -exportcert -alias backend -keystore $KS -storepass changeit \
  | keytool -importcert -noprompt -alias backend-ca -keystore $KS -storepass changeit

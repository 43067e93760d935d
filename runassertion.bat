#!/bin/sh
# Runs one test package against one BSP, from the project root (the run directory):
#   ./runassertion.bat "<BSP description>" assertions/<package>.xml
mkdir -p save
exec java -Djava.library.path=target/native -cp "target/classes:target/lib/*" RunAssertion "$@"

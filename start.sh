#!/usr/bin/env bash
# 启动应用：在 Robolectric 里从启动页运行，带 API 服务替身；从标准输入读命令
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.lang=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat target/cp.txt)" cn.ixsario.haige.Launcher

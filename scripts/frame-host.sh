#!/bin/bash
# The quick-upload frame stand-in's own test host: a network namespace joined to this machine by a veth
# pair (this side 10.231.0.1/24, the frame 10.231.0.2/24), with stub.frame.FrameStandIn running in it.
#   frame-host.sh up <classpath> <mac> <name> <folder>   |   frame-host.sh down
set -uo pipefail
NS=bcframe
case "$1" in
  up)
    "$0" down
    ip netns add $NS
    ip link add bcf0 type veth peer name bcf1
    ip link set bcf1 netns $NS
    ip addr add 10.231.0.1/24 brd 10.231.0.255 dev bcf0 && ip link set bcf0 up
    ip netns exec $NS ip addr add 10.231.0.2/24 brd 10.231.0.255 dev bcf1
    ip netns exec $NS ip link set bcf1 up
    ip netns exec $NS ip link set lo up
    ip netns exec $NS java -cp "$2" stub.frame.FrameStandIn "$3" "$4" "$5" > "$5.out" 2>&1 &
    echo $! > /tmp/$NS.pid
    for i in $(seq 50); do ip netns exec $NS ss -lun | grep -q ':4444' && exit 0; sleep 0.2; done
    exit 1 ;;
  down)
    [ -f /tmp/$NS.pid ] && kill "$(cat /tmp/$NS.pid)" 2>/dev/null; rm -f /tmp/$NS.pid
    ip link del bcf0 2>/dev/null
    ip netns del $NS 2>/dev/null
    exit 0 ;;
esac

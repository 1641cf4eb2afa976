#!/usr/bin/env python3
"""Stand-in for the serial devices that cannot be had here: the Elegant fiscal cash printer and
the GSM modem. It makes a pseudo-terminal, links its device at PATH, prints each command it
receives and answers one line per command.
  printer: an empty line (ElegantWriter reads it as OK)
  modem:   OK to an AT command, "> " to AT+CMGS and to the text, "+CMGS: n" to Ctrl-Z, ERROR else
Usage: serial_device.py PATH printer|modem
"""
import os, pty, re, sys, tty

path, kind = sys.argv[1], sys.argv[2]
master, slave = pty.openpty()
tty.setraw(slave)
if os.path.lexists(path):
    os.remove(path)
os.symlink(os.ttyname(slave), path)
print("%s ready at %s" % (kind, path), flush=True)

in_sms, sent, buf = False, 0, b""
while True:
    buf += os.read(master, 1024)
    parts = re.split(rb"[\r\n]+", buf)
    buf = parts.pop()
    for cmd in (p.decode("latin-1") for p in parts if p):
        print("received: %r" % cmd, flush=True)
        if kind == "printer":
            answer = ""
        elif cmd == "\x1a":
            sent += 1
            in_sms, answer = False, "+CMGS: %d" % sent
        elif in_sms or cmd.upper().startswith("AT+CMGS"):
            in_sms, answer = True, "> "
        elif cmd.upper().startswith("AT"):
            answer = "OK"
        else:
            answer = "ERROR"
        os.write(master, (answer + "\n").encode("latin-1"))

-- The XMPP (GIS) server the tests log in to: Debian's prosody on loopback, started by .ci/prosody.sh.
-- The client names the server by its address (service name = IP) and logs in by user name alone
-- (com.syvivel.xmpplib.tcp.XMPPTCPConnection sends the name as the password), without TLS: the test
-- accounts are registered with their name as password.
run_as_root = true
pidfile = "/tmp/hytalk-prosody/prosody.pid"
data_path = "/tmp/hytalk-prosody/data"
log = { info = "/tmp/hytalk-prosody/prosody.log"; error = "/tmp/hytalk-prosody/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "private"; "vcard" }
modules_disabled = { "s2s" }

authentication = "internal_plain"
c2s_require_encryption = false
certificates = "/tmp/hytalk-prosody"

VirtualHost "127.0.0.1"

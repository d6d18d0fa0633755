#!/usr/bin/env python3
"""Stand-in for the rig's devices and the three servers, for running the app on this machine.

It serves what src/main/assets/config.properties points at:
  - devices: named pipes at BoardPath, EncoderPath, ElectricPath, PullPath, each written line by line
    at its time from a scenario file (rows `time,device,line`; time in seconds from when the app opens that device;
    device board/encoder/electric/pull; the rest of the row is the raw line);
  - business server (ServerUrl): GET /piles?rid=R answers the zones and piles of the piles file whose
    region (computed as CutToRid does) is R; POST /login is a plain sign-in stand-in: any user name with a
    non-empty password gets a fresh random code and the piles file's MachineId and TerminalId, an empty
    password is refused;
  - IoT platform (IotUrl): prints each JSON POSTed to IotUrl + /piling and /result;
  - SW platform (SwHost:SwPort, UDP): decodes each packet as ReqSwMixingDataBean / ReqSwResultDataBean
    toBinary wrote it and prints it.

  python3 stubs/rig_stub.py [--config PATH] [--piles stubs/piles.json] [--scenario stubs/scenario.csv]
                            [--duration SECONDS]
  python3 stubs/rig_stub.py --decode-hex HEX      # decode one SW packet and exit
Python 3 standard library only.
"""
import argparse, json, math, os, re, secrets, signal, socket, struct, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DEVICES = {'board': 'BoardPath', 'encoder': 'EncoderPath', 'electric': 'ElectricPath', 'pull': 'PullPath'}


def say(*a):
    print(*a, flush=True)


def load_config(path):
    """key=value lines of a .properties file (comments skipped, backslash escapes undone)."""
    conf = {}
    with open(path, encoding='utf-8') as f:
        for line in f:
            line = line.strip()
            if line and line[0] not in '#!' and '=' in line:
                k, v = line.split('=', 1)
                conf[k.strip()] = re.sub(r'\\(.)', r'\1', v.strip())
    return conf


# ---------------- SW platform: packet layouts of toBinary (ExChange(false) = little-endian) ----------------
# kinds: sn = 3 bytes of two decimal digits; t = 6 bytes year-2017,month,day,hour,minute,second;
# d = double; f = int of thousandths; i = int; b = one byte; r = 24 reserved bytes
MIXING = [('sn', 'sn'), ('time', 't'), ('lat', 'd'), ('lng', 'd'), ('electric', 'f'), ('depth', 'f'),
          ('state', 'b'), ('speed', 'f'), ('gravelcontent', 'f'), ('reserved', 'r')]
RESULT = [('sn', 'sn'), ('startlifttime', 't'), ('startendtime', 't'), ('endtime', 't'), ('lat1', 'd'),
          ('lng1', 'd'), ('groundelevation', 'f'), ('courseangle', 'f'), ('depth', 'f'),
          ('illustratenumber', 'b'), ('illustratedepth', 'f'), ('perpendicularity', 'f'), ('trackstate', 'b'),
          ('enteriwa', 'b'), ('spare', 'b'), ('bearingstrelectric', 'f'), ('downavgspeed', 'f'),
          ('upavgspeed', 'f'), ('watercementratio', 'f'), ('waterpressure', 'f'), ('barometricpressure', 'i'),
          ('reserved', 'r')]
SIZE = {'sn': 3, 't': 6, 'd': 8, 'f': 4, 'i': 4, 'b': 1, 'r': 24}
LAYOUTS = {sum(SIZE[k] for _, k in lay): (name, lay) for name, lay in (('point', MIXING), ('result', RESULT))}


def decode_field(kind, b):
    if kind == 'sn':
        return ''.join('%02d' % v for v in b)
    if kind == 't':
        return '%04d-%02d-%02d %02d:%02d:%02d' % (2017 + struct.unpack('<b', b[:1])[0], *b[1:])
    if kind == 'd':
        return struct.unpack('<d', b)[0]
    if kind == 'f':
        return struct.unpack('<i', b)[0] / 1000.0
    if kind == 'i':
        return struct.unpack('<i', b)[0]
    return b[0]


def decode(pkt):
    """'SW point {...}' / 'SW result {...}'; other lengths as hex."""
    if len(pkt) not in LAYOUTS:
        return 'SW unknown %d bytes %s' % (len(pkt), pkt.hex())
    name, layout = LAYOUTS[len(pkt)]
    out, pos = {}, 0
    for field, kind in layout:
        if kind != 'r':
            out[field] = decode_field(kind, pkt[pos:pos + SIZE[kind]])
        pos += SIZE[kind]
    return 'SW %s %s' % (name, json.dumps(out, ensure_ascii=False))


def serve_sw(host, port):
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.bind((host, port))
    while True:
        pkt, _ = sock.recvfrom(4096)
        say(decode(pkt))


# ---------------- business server and IoT platform ----------------
def rid_of(x, y):
    """CutToRid.combine2Rid: 1000 m cells, north index * 100000 + east index."""
    return math.floor(x / 1000) * 100000 + math.floor(y / 1000)


def piles_of_region(zones, rid):
    data = []
    for z in zones:
        piles = [dict({'IsFinish': 0, 'IsFirst': 0}, **p, SiteIntervalId=z['SiteIntervalId'],
                      PilingZoneName=z['PilingZoneName'], Rid=rid_of(p['DesignX'], p['DesignY']))
                 for p in z['piles']]
        piles = [p for p in piles if str(p['Rid']) == rid]
        if piles:
            data.append({'SiteIntervalId': z['SiteIntervalId'], 'PilingZoneName': z['PilingZoneName'], 'list': piles})
    return {'resultcode': '0', 'data': data}


class Handler(BaseHTTPRequestHandler):
    zones, machine, iot_path = [], {}, '/iot'

    def answer(self, code, obj):
        body = json.dumps(obj).encode('ascii')  # \u escapes: safe whatever charset the client assumes
        self.send_response(code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *a):
        pass


class ServerHandler(Handler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path != '/piles':
            return self.answer(404, {'resultcode': '404'})
        rid = parse_qs(url.query).get('rid', [''])[0]
        resp = piles_of_region(self.zones, rid)
        say('SERVER piles rid=%s -> %d zones, %d piles' % (rid, len(resp['data']),
                                                          sum(len(z['list']) for z in resp['data'])))
        self.answer(200, resp)

    def do_POST(self):
        if self.path != '/login':
            return self.answer(404, {'resultcode': '404'})
        try:
            req = json.loads(self.rfile.read(int(self.headers.get('Content-Length') or 0)) or b'{}')
        except ValueError:
            req = {}
        user, password = req.get('UserName') or '', req.get('Password') or ''
        if not password:
            say('SERVER login %s refused' % user)
            return self.answer(200, {'resultcode': '1', 'message': '密码不能为空'})
        data = dict(self.machine, UserName=user, RandomCode=secrets.token_hex(8))
        say('SERVER login %s -> %s' % (user, json.dumps(data, ensure_ascii=False)))
        self.answer(200, {'resultcode': '0', 'data': data})


class IotHandler(Handler):
    def do_POST(self):
        kind = self.path[len(self.iot_path) + 1:] if self.path.startswith(self.iot_path + '/') else ''
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8', 'replace')
        if kind not in ('piling', 'result'):
            return self.answer(404, {'resultcode': '404'})
        try:
            body = json.dumps(json.loads(body), ensure_ascii=False)
        except ValueError:
            pass
        say('IOT %s %s' % (kind, body))
        self.answer(200, {'resultcode': '0'})


def serve_http(url, handler):
    u = urlparse(url)
    srv = ThreadingHTTPServer((u.hostname, u.port or 80), handler)
    threading.Thread(target=srv.serve_forever, daemon=True).start()


# ---------------- devices: named pipes fed from the scenario ----------------
def load_scenario(path):
    rows = {d: [] for d in DEVICES}
    with open(path, encoding='utf-8') as f:
        for line in f:
            line = line.rstrip('\r\n')
            if line.strip() and not line.startswith('#'):
                t, dev, raw = line.split(',', 2)
                rows[dev].append((float(t), raw))
    return {d: sorted(r, key=lambda x: x[0]) for d, r in rows.items()}


def make_fifo(path):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.lexists(path):
        os.remove(path)
    os.mkfifo(path)


def feed(dev, path, rows):
    out = open(path, 'wb', 0)  # unbuffered; blocks until the app opens the pipe
    t0 = time.monotonic()  # the scenario's clock starts when the app opens the pipe
    say('DEV %s opened by the app' % dev)
    for t, raw in rows:
        time.sleep(max(0.0, t0 + t - time.monotonic()))
        while True:
            try:
                out.write((raw + '\n').encode('utf-8'))
                break
            except BrokenPipeError:  # the app closed it: wait until it opens it again
                out.close()
                out = open(path, 'wb', 0)
        say('DEV %s %s' % (dev, raw))
    out.close()


def main():
    ap = argparse.ArgumentParser(description=__doc__.split('\n')[0])
    ap.add_argument('--config', default=os.path.join(HERE, '..', 'src', 'main', 'assets', 'config.properties'))
    ap.add_argument('--piles', default=os.path.join(HERE, 'piles.json'))
    ap.add_argument('--scenario', default=os.path.join(HERE, 'scenario.csv'))
    ap.add_argument('--duration', type=float, help='seconds to run (default: until killed)')
    ap.add_argument('--decode-hex', metavar='HEX', help='decode one SW packet given as hex and exit')
    args = ap.parse_args()
    if args.decode_hex:
        return say(decode(bytes.fromhex(args.decode_hex)))

    conf = load_config(args.config)
    with open(args.piles, encoding='utf-8') as f:
        data = json.load(f)
    Handler.zones, Handler.machine = data['zones'], data['machine']
    Handler.iot_path = urlparse(conf['IotUrl']).path.rstrip('/')
    scenario = load_scenario(args.scenario)
    serve_http(conf['ServerUrl'], ServerHandler)
    serve_http(conf['IotUrl'], IotHandler)
    threading.Thread(target=serve_sw, args=(conf['SwHost'], int(conf['SwPort'])), daemon=True).start()
    paths = [conf[key] for key in DEVICES.values()]
    for dev, key in DEVICES.items():
        make_fifo(conf[key])
        threading.Thread(target=feed, args=(dev, conf[key], scenario[dev]), daemon=True).start()
    say('STUB server %s/piles|/login  iot %s/piling|/result  sw udp %s:%s  pipes %s'
        % (conf['ServerUrl'], conf['IotUrl'], conf['SwHost'], conf['SwPort'], ' '.join(paths)))
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    try:
        time.sleep(args.duration) if args.duration else threading.Event().wait()
    except KeyboardInterrupt:
        pass
    finally:
        for p in paths:
            if os.path.lexists(p):
                os.remove(p)
        say('STUB stopped')


if __name__ == '__main__':
    sys.exit(main())

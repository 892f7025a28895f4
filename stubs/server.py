#!/usr/bin/env python3
"""Stand-ins for the servers the app calls, on one port (default 127.0.0.1:8765), Python 3 standard library
(plus Debian's python3-qrcode for the QR images). Start: python3 stubs/server.py [--port N]

- the app's back-end (SyncApi, SportsApi): auth, device code, devices, profiles, sync, playlists, premium
  (a billing stand-in: every account is unpaid until a test calls POST /_test/set-premium), sports, live scores;
  /link is the page where a signed-in user approves a device code;
- TMDB v3 (TmdbApi) under /tmdb/3/, its images under /tmdb/img/;
- an IPTV provider under /iptv/: M3U (/iptv/playlist.m3u), Xtream (player_api.php, xmltv.php, live|movie|series|
  timeshift streams; also at the root, where the app rebuilds episode URLs from scheme and host), a Stalker portal
  (/iptv/portal/server/load.php) and a stream every channel plays (a WAV tone built at start);
- the QR image service (/qr/?size=200x200&data=...);
- the self-update host: /update/latest.json and the APK it names (an empty zip).
Data: data.json beside this file. State is kept in memory only.
"""
import argparse, array, gzip, hashlib, json, math, os, re, secrets, struct, sys, threading, time, zlib
from datetime import datetime, timezone
from email.utils import formatdate
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

try:
    import qrcode
except ImportError:  # Debian's python3-qrcode, when python3 is not Debian's own
    sys.path.append("/usr/lib/python3/dist-packages")
    try:
        import qrcode
    except ImportError:
        qrcode = None

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")))
IPTV, TMDB = DATA["iptv"], DATA["tmdb"]
FREE_DEVICES, PREMIUM_DEVICES, MAX_EXTRA_SLOTS, CODE_TTL = 1, 5, 5, 600
lock = threading.Lock()
users = {}      # email -> account (password, plan, devices, profiles, sync, playlists)
tokens = {}     # bearer token -> email
codes = {}      # device code -> {"expires": s, "email": approving account or None}
portal_tokens = set()


def now_ms():
    return int(time.time() * 1000)


def iso(ts):
    return datetime.fromtimestamp(ts, timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")


def png(width, height, rows, channels):
    """PNG of 8-bit grey (channels=1) or RGB (3) rows."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = b"".join(b"\0" + r for r in rows)
    head = struct.pack(">IIBBBBB", width, height, 8, 0 if channels == 1 else 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", head) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


def wav_tone(seconds=3600, rate=8000):
    """A 440 Hz tone as long as a live channel runs: the header, and one second of samples that repeats."""
    samples = array.array("h", (int(6000 * math.sin(2 * math.pi * 440 * i / rate)) for i in range(rate)))
    if sys.byteorder == "big":
        samples.byteswap()
    size = seconds * rate * 2
    head = (b"RIFF" + struct.pack("<I", 36 + size) + b"WAVEfmt " +
            struct.pack("<IHHIIHH", 16, 1, 1, rate, rate * 2, 2, 16) + b"data" + struct.pack("<I", size))
    return head, samples.tobytes(), len(head) + size


STREAM_HEAD, STREAM_SECOND, STREAM_LENGTH = wav_tone()


# ── the app's back-end ───────────────────────────────────────────────────────────────────────────────────────────

def auth_response(u, token):
    return {"user_id": u["user_id"], "email": u["email"], "display_name": u["display_name"], "token": token,
            "plan": u["plan"], "plan_expires_at": u["plan_expires_at"]}


def new_token(u):
    t = secrets.token_hex(16)
    tokens[t] = u["email"]
    return t


def is_premium(u):
    return u["plan"] == "premium" and (u["plan_expires_at"] is None or u["plan_expires_at"] > now_ms())


def max_devices(u):
    return (PREMIUM_DEVICES if is_premium(u) else FREE_DEVICES) + u["extra_device_slots"]


def profile_dto(p):
    return {k: p[k] for k in ("profile_id", "name", "avatar_color", "avatar_icon", "is_kids", "has_pin",
                              "allowed_groups", "updated_at")}


def backend(h, method, path, body):
    if path == "auth/register" and method == "POST":
        if not body.get("email") or not body.get("password"):
            return 400, {"error": "EMAIL_AND_PASSWORD_REQUIRED"}
        if body["email"] in users:
            return 409, {"error": "EMAIL_TAKEN"}
        u = users[body["email"]] = {
            "user_id": "u" + secrets.token_hex(6), "email": body["email"], "password": body["password"],
            "display_name": body.get("display_name") or body["email"].split("@")[0], "plan": "free",
            "plan_expires_at": None, "extra_device_slots": 0, "devices": {}, "profiles": {}, "sync": {},
            "playlists": []}
        return 200, auth_response(u, new_token(u))
    if path == "auth/login" and method == "POST":
        u = users.get(body.get("email"))
        if not u or u["password"] != body.get("password"):
            return 401, {"error": "INVALID_CREDENTIALS"}
        return 200, auth_response(u, new_token(u))
    if path == "auth/device-code" and method == "POST":
        code = "".join(secrets.choice("ABCDEFGHJKLMNPQRSTUVWXYZ23456789") for _ in range(6))
        codes[code] = {"expires": time.time() + CODE_TTL, "email": None}
        return 200, {"code": code, "expires_in": CODE_TTL}
    if path == "auth/device-code/verify" and method == "POST":
        c = codes.get(str(body.get("code", "")).upper())
        if c is None:
            return 404, {"error": "CODE_NOT_FOUND"}
        if c["expires"] < time.time():
            return 410, {"error": "CODE_EXPIRED"}
        if c["email"] is None:
            return 200, {"status": "pending"}
        del codes[str(body["code"]).upper()]
        u = users[c["email"]]
        return 200, dict(auth_response(u, new_token(u)), status="verified")
    if path == "link":
        return link(h, method, body)
    if path == "_test/set-premium" and method == "POST":
        u = users.get(body.get("email"))
        if not u:
            return 404, {"error": "NO_SUCH_ACCOUNT"}
        u["plan"] = body.get("plan", "premium")
        u["plan_expires_at"] = body.get("expires_at")
        u["extra_device_slots"] = body.get("extra_device_slots", u["extra_device_slots"])
        return 200, {"ok": True}
    if path.startswith(("checkout/", "manage/")):
        return 200, "Billing stand-in: nothing is sold here and no payment is taken."

    header = h.headers.get("Authorization", "")
    u = users.get(tokens.get(header[7:])) if header.startswith("Bearer ") else None
    if u is None:
        return 401, {"error": "UNAUTHORIZED"}
    parts = path.split("/")
    if path == "auth/refresh" and method == "POST":
        del tokens[header[7:]]
        return 200, auth_response(u, new_token(u))

    if parts[0] == "profiles":
        profiles = u["profiles"]
        if len(parts) == 1 and method == "GET":
            return 200, [profile_dto(p) for p in profiles.values()]
        if len(parts) == 1 and method == "POST":
            if not body.get("name"):
                return 400, {"error": "NAME_REQUIRED"}
            pid = body.get("profile_id") or "p" + secrets.token_hex(6)
            profiles[pid] = {"profile_id": pid, "name": body["name"], "avatar_color": body.get("avatar_color", "#E50914"),
                             "avatar_icon": body.get("avatar_icon", "person"), "is_kids": bool(body.get("is_kids")),
                             "has_pin": bool(body.get("pin")), "pin": body.get("pin"),
                             "allowed_groups": body.get("allowed_groups"), "updated_at": now_ms()}
            return 200, profile_dto(profiles[pid])
        p = profiles.get(parts[1]) if len(parts) == 2 else None
        if p is None:
            return 404, {"error": "PROFILE_NOT_FOUND"}
        if method == "PUT":
            for key in ("name", "avatar_color", "avatar_icon", "is_kids", "allowed_groups"):
                if body.get(key) is not None:
                    p[key] = body[key]
            if "pin" in body:
                p["pin"], p["has_pin"] = body["pin"], bool(body["pin"])
            elif "has_pin" in body:
                p["has_pin"] = bool(body["has_pin"])
            p["updated_at"] = now_ms()
            return 200, profile_dto(p)
        if method == "DELETE":
            del profiles[parts[1]]
            u["sync"].pop(parts[1], None)
            return 200, {"ok": True}

    if parts[0] == "sync" and len(parts) == 2:
        if method == "GET":
            return (200, u["sync"][parts[1]]) if parts[1] in u["sync"] else (404, {"error": "NO_SYNC_DATA"})
        if method == "POST":
            if not isinstance(body, dict):
                return 400, {"error": "PAYLOAD_REQUIRED"}
            u["sync"][parts[1]] = dict(body, profile_id=parts[1])
            return 200, {"ok": True}

    if path == "playlists":
        if method == "GET":
            return 200, u["playlists"]
        if method == "POST":
            if not isinstance(body, list):
                return 400, {"error": "LIST_REQUIRED"}
            # The list from one device is merged with the others' by provider key: nothing is deleted here.
            keys = [p.get("provider_key") for p in body]
            u["playlists"] = [p for p in u["playlists"] if p.get("provider_key") not in keys] + body
            return 200, {"ok": True}

    if parts[0] == "devices":
        devices = u["devices"]
        if path == "devices/register" and method == "POST":
            did = body.get("device_id") or h.headers.get("X-Device-Id")
            if not did:
                return 400, {"error": "DEVICE_ID_REQUIRED"}
            if did not in devices and len(devices) >= max_devices(u):
                return 200, {"error": "DEVICE_LIMIT_REACHED", "device_count": len(devices),
                             "max_devices": max_devices(u)}
            d = devices.setdefault(did, {"device_id": did, "registered_at": now_ms()})
            d.update(device_name=body.get("device_name") or d.get("device_name") or "TV",
                     device_type=body.get("device_type", "fire_tv"), last_seen_at=now_ms())
            return 200, {"device_count": len(devices), "max_devices": max_devices(u)}
        if len(parts) == 1 and method == "GET":
            return 200, list(devices.values())
        if len(parts) == 2 and parts[1] not in devices:
            return 404, {"error": "DEVICE_NOT_FOUND"}
        if len(parts) == 2 and method == "DELETE":
            del devices[parts[1]]
            return 200, {"ok": True}
        if len(parts) == 2 and method == "PATCH":
            if not body.get("device_name"):
                return 400, {"error": "DEVICE_NAME_REQUIRED"}
            devices[parts[1]]["device_name"] = body["device_name"]
            return 200, {"ok": True}

    base = "http://%s/" % h.headers.get("Host", "127.0.0.1:8765")
    if path == "premium/status" and method == "GET":
        return 200, {"is_premium": is_premium(u), "plan": u["plan"], "expires_at": u["plan_expires_at"],
                     "extra_device_slots": u["extra_device_slots"], "max_extra_slots": MAX_EXTRA_SLOTS,
                     "max_devices": max_devices(u), "trial_active": False, "trial_started_at": None,
                     "trial_ends_at": None, "active_device_id": h.headers.get("X-Device-Id"),
                     "active_profile_id": None}
    if path == "premium/checkout" and method == "POST":
        if not body.get("price_id"):
            return 400, {"error": "PRICE_ID_REQUIRED"}
        session = "cs_" + secrets.token_hex(8)
        return 200, {"checkout_url": base + "checkout/" + session, "session_id": session}
    if path == "premium/checkout/slots" and method == "POST":
        quantity = body.get("quantity")
        if not isinstance(quantity, int) or not 0 < quantity <= MAX_EXTRA_SLOTS - u["extra_device_slots"]:
            return 400, {"error": "INVALID_QUANTITY"}
        session = "cs_" + secrets.token_hex(8)
        return 200, {"checkout_url": base + "checkout/" + session, "session_id": session}
    if path == "premium/portal" and method == "POST":
        return 200, {"portal_url": base + "manage/" + u["user_id"]}
    return 404, {"error": "NOT_FOUND"}


LINK_PAGE = """<html><body><h3>Link a TV</h3><form method="post" action="/link">
Code <input name="code"><br>E-mail <input name="email"><br>Password <input name="password" type="password"><br>
<button>Approve</button></form></body></html>"""


def link(h, method, body):
    """The page the TV's QR code points at: a signed-up user approves the code shown on the TV."""
    if method == "GET":
        return 200, LINK_PAGE
    u = users.get(body.get("email"))
    if not u or u["password"] != body.get("password"):
        return 401, {"error": "INVALID_CREDENTIALS"}
    c = codes.get(str(body.get("code", "")).upper())
    if c is None or c["expires"] < time.time():
        return 404, {"error": "CODE_NOT_FOUND"}
    c["email"] = u["email"]
    return 200, {"status": "approved"}


def sports(path):
    events, now = [], time.time()
    for e in DATA["sports"]:
        start = int(now) // 3600 * 3600 + e["start_min"] * 60  # the same state every hour, so a match is always on
        minute = int((now - start) // 60)
        status = ("scheduled" if minute < 0 else "finished" if minute >= 110
                  else "halftime" if 45 <= minute < 60 else "live")
        played = min(max(minute, 0), 110)
        ev = {"id": e["id"], "sport": e["sport"], "league": e["league"], "country": e["country"],
              "homeTeam": e["home"], "awayTeam": e["away"], "startUtc": iso(start), "status": status,
              "keywords": e["keywords"], "source": "stub"}
        if status != "scheduled":
            ev.update(scoreHome=played // 35, scoreAway=played // 50,
                      elapsed=played if status == "live" else None)
        events.append(ev)
    if path == "api/live-scores":
        events = [e for e in events if e["status"] in ("live", "halftime")]
    return 200, {"events": events, "lastUpdated": iso(now)}


# ── TMDB v3 ──────────────────────────────────────────────────────────────────────────────────────────────────────

def tmdb(path, q):
    if not q.get("api_key"):
        return 401, {"status_code": 7, "status_message": "Invalid API key: You must be granted a valid key.",
                     "success": False}
    credits = "credits" in q.get("append_to_response", "")

    def summary(t, kind):
        s = {"id": t["id"], "overview": t["overview"], "vote_average": t["vote_average"],
             "poster_path": "/%s%d.png" % (kind, t["id"]), "backdrop_path": "/%s%d-b.png" % (kind, t["id"]),
             "genre_ids": []}
        if kind == "movie":
            s.update(title=t["title"], release_date=t["release_date"])
        else:
            s.update(name=t["name"], first_air_date=t["first_air_date"])
        return s

    def detail(t, kind, crew):
        d = summary(t, kind)
        d["genres"] = [{"id": i + 1, "name": g} for i, g in enumerate(t["genres"])]
        if kind == "movie":
            d["runtime"] = t["runtime"]
        else:
            d.update(episode_run_time=t["episode_run_time"], number_of_seasons=len(t["seasons"]),
                     created_by=[{"name": t["created_by"]}],
                     seasons=[{"season_number": int(n), "episode_count": len(e), "name": "Season " + n}
                              for n, e in t["seasons"].items()])
        if credits:
            d["credits"] = {"cast": [{"name": n, "character": c, "order": i, "profile_path": None}
                                     for i, (n, c) in enumerate(t["cast"])], "crew": crew}
        return d

    m = re.fullmatch(r"search/(movie|tv)", path)
    if m:
        kind = m.group(1)
        words = q.get("query", "").lower().split()
        hits = [summary(t, kind) for t in TMDB["movies" if kind == "movie" else "tv"]
                if words and all(w in (t.get("title") or t.get("name")).lower() for w in words)]
        return 200, {"page": 1, "results": hits, "total_pages": 1, "total_results": len(hits)}
    m = re.fullmatch(r"(movie|tv)/(\d+)(?:/season/(\d+))?", path)
    if m:
        kind, tid, season = m.group(1), int(m.group(2)), m.group(3)
        t = next((t for t in TMDB["movies" if kind == "movie" else "tv"] if t["id"] == tid), None)
        if t is not None and season is None:
            crew = [{"name": t["director"], "job": "Director"}] if kind == "movie" else []
            return 200, detail(t, kind, crew)
        if t is not None and season in t["seasons"]:
            return 200, {"id": tid * 100 + int(season), "name": "Season " + season, "season_number": int(season),
                         "episodes": [{"episode_number": i + 1, "name": n, "overview": o, "runtime": t["episode_run_time"][0],
                                       "still_path": "/tv%d-s%se%d.png" % (tid, season, i + 1), "season_number": int(season)}
                                      for i, (n, o) in enumerate(t["seasons"][season])]}
    return 404, {"status_code": 34, "status_message": "The resource you requested could not be found.",
                 "success": False}


def picture(path, width=120, height=180):
    """A plain coloured picture for a TMDB image path or a channel logo."""
    r, g, b = hashlib.md5(path.encode()).digest()[:3]
    return png(width, height, [bytes((r, g, b)) * width] * height, 3)


# ── IPTV provider ────────────────────────────────────────────────────────────────────────────────────────────────

def xtream(h, q):
    base = "http://%s/iptv" % h.headers.get("Host", "127.0.0.1:8765")
    if q.get("username") != IPTV["username"] or q.get("password") != IPTV["password"]:
        return 401, {"user_info": {"auth": 0}}
    action = q.get("action")
    cats = {"get_live_categories": "live_categories", "get_vod_categories": "vod_categories",
            "get_series_categories": "series_categories"}
    if action in cats:
        return 200, [{"category_id": k, "category_name": v, "parent_id": 0} for k, v in IPTV[cats[action]].items()]
    if action == "get_live_streams":
        return 200, [{"num": i + 1, "name": c["name"], "stream_type": "live", "stream_id": c["id"],
                      "stream_icon": "%s/logo/%d.png" % (base, c["id"]), "epg_channel_id": c["epg"],
                      "category_id": c["category"], "tv_archive": 1, "tv_archive_duration": 2}
                     for i, c in enumerate(IPTV["live"])]
    if action == "get_vod_streams":
        return 200, [{"num": i + 1, "name": c["name"], "stream_type": "movie", "stream_id": c["id"],
                      "stream_icon": "%s/logo/%d.png" % (base, c["id"]), "category_id": c["category"],
                      "container_extension": c["ext"]} for i, c in enumerate(IPTV["movies"])]
    if action == "get_series":
        return 200, [{"num": i + 1, "name": s["name"], "series_id": s["id"], "cover": "%s/logo/%d.png" % (base, s["id"]),
                      "category_id": s["category"]} for i, s in enumerate(IPTV["series"])]
    if action == "get_series_info":
        s = next((s for s in IPTV["series"] if str(s["id"]) == q.get("series_id")), None)
        if s is None:
            return 200, []
        return 200, {"info": {"name": s["name"], "cover": "%s/logo/%d.png" % (base, s["id"])},
                     "seasons": [{"season_number": int(n), "name": "Season " + n} for n in s["seasons"]],
                     "episodes": {n: [{"id": str(eid), "episode_num": i + 1, "title": t, "season": int(n),
                                       "container_extension": "mp4", "info": {"movie_image": "%s/logo/%d.png" % (base, eid)}}
                                      for i, (eid, t) in enumerate(eps)] for n, eps in s["seasons"].items()}}
    if action is None:
        return 200, {"user_info": {"auth": 1, "status": "Active", "username": q["username"], "password": q["password"],
                                   "exp_date": None, "max_connections": "1", "active_cons": "0"},
                     "server_info": {"url": h.headers.get("Host"), "server_protocol": "http",
                                     "timezone": "UTC", "timestamp_now": int(time.time())}}
    return 400, {"error": "UNKNOWN_ACTION"}


def xmltv():
    hour = int(time.time()) // 3600 * 3600
    fmt = lambda t: datetime.fromtimestamp(t, timezone.utc).strftime("%Y%m%d%H%M%S +0000")
    out = ['<?xml version="1.0" encoding="UTF-8"?>\n<tv generator-info-name="stub">']
    for c in IPTV["live"]:
        out.append('<channel id="%s"><display-name>%s</display-name></channel>' % (c["epg"], c["name"]))
    for c in IPTV["live"]:
        for k in range(-2, 12):
            start = hour + k * 3600
            title = c["programmes"][(start // 3600) % len(c["programmes"])]
            out.append('<programme start="%s" stop="%s" channel="%s"><title>%s</title><desc>%s on %s.</desc></programme>'
                       % (fmt(start), fmt(start + 3600), c["epg"], title, title, c["name"]))
    return "\n".join(out + ["</tv>\n"]).encode()


def m3u(h):
    base = "http://%s/iptv" % h.headers.get("Host", "127.0.0.1:8765")
    cred = "%s/%s" % (IPTV["username"], IPTV["password"])
    out = ['#EXTM3U url-tvg="%s/xmltv.php?username=%s&password=%s"' % (base, IPTV["username"], IPTV["password"])]
    for c in IPTV["live"]:
        out += ['#EXTINF:-1 tvg-id="%s" tvg-name="%s" tvg-logo="%s/logo/%d.png" group-title="%s",%s'
                % (c["epg"], c["name"], base, c["id"], IPTV["live_categories"][c["category"]], c["name"]),
                "%s/live/%s/%d.ts" % (base, cred, c["id"])]
    for c in IPTV["movies"]:
        out += ['#EXTINF:-1 tvg-type="movie" group-title="Movies",%s' % c["name"],
                "%s/movie/%s/%d.%s" % (base, cred, c["id"], c["ext"])]
    for s in IPTV["series"]:
        for n, eps in s["seasons"].items():
            for i, (eid, t) in enumerate(eps):
                out += ['#EXTINF:-1 tvg-serie="%s" tvg-season="%s" tvg-episode="%d" group-title="Series",%s S%02dE%02d'
                        % (s["name"], n, i + 1, s["name"], int(n), i + 1), "%s/series/%s/%d.mp4" % (base, cred, eid)]
    return "\n".join(out) + "\n"


def stalker(h, q):
    """Stalker/MAG portal load.php."""
    action, kind = q.get("action"), q.get("type")
    if action == "handshake":
        if "mac=" not in h.headers.get("Cookie", ""):
            return 401, {"js": {"error": "NO_MAC"}}
        token = secrets.token_hex(16)
        portal_tokens.add(token)
        return 200, {"js": {"token": token}}
    if h.headers.get("Authorization", "")[7:] not in portal_tokens:
        return 401, {"js": {"error": "Authorization failed."}}
    if action == "get_profile":
        return 200, {"js": {"id": 1, "name": "MAG250", "status": 0}}
    if action == "do_auth":
        return 200, {"js": True}
    if kind == "itv" and action == "get_genres":
        return 200, {"js": [{"id": "*", "title": "All"}] + [{"id": k, "title": v} for k, v in IPTV["live_categories"].items()]}
    if kind == "vod" and action == "get_categories":
        return 200, {"js": [{"id": k, "title": v} for k, v in
                            list(IPTV["vod_categories"].items()) + list(IPTV["series_categories"].items())]}
    if action == "get_ordered_list":
        if kind == "itv":
            items = [{"id": str(c["id"]), "name": c["name"], "number": str(i + 1), "cmd": "ffrt http://localhost/ch/%d" % c["id"],
                      "tv_genre_id": c["category"], "xmltv_id": c["epg"]} for i, c in enumerate(IPTV["live"])]
        else:
            items = ([{"id": str(c["id"]), "name": c["name"], "cmd": "ffrt http://localhost/vod/%d" % c["id"],
                       "category_id": c["category"], "is_series": "0"} for c in IPTV["movies"]] +
                     [{"id": str(s["id"]), "name": s["name"], "cmd": "ffrt http://localhost/vod/%d" % s["id"],
                       "category_id": s["category"], "is_series": "1"} for s in IPTV["series"]])
        page, size = int(q.get("p", "1") or 1), 14
        return 200, {"js": {"total_items": len(items), "max_page_items": size,
                            "data": items[(page - 1) * size:page * size]}}
    if action == "create_link":
        m = re.search(r"/(\d+)\s*$", q.get("cmd", ""))
        if m is None:
            return 404, {"js": {"error": "NO_SUCH_CHANNEL"}}
        return 200, {"js": {"id": m.group(1), "cmd": "ffmpeg http://%s/iptv/play/%s/%s.ts"
                                                      % (h.headers.get("Host"), kind, m.group(1))}}
    return 404, {"js": {"error": "UNKNOWN_ACTION"}}


# ── HTTP ─────────────────────────────────────────────────────────────────────────────────────────────────────────

class Handler(BaseHTTPRequestHandler):
    def do_GET(self): self.handle_any("GET")
    def do_POST(self): self.handle_any("POST")
    def do_PUT(self): self.handle_any("PUT")
    def do_PATCH(self): self.handle_any("PATCH")
    def do_DELETE(self): self.handle_any("DELETE")

    def log_message(self, fmt, *args):
        if os.environ.get("STUBS_LOG"):
            super().log_message(fmt, *args)

    def send(self, code, body, ctype=None, headers=()):
        if isinstance(body, (dict, list)):
            body, ctype = json.dumps(body).encode(), ctype or "application/json"
        elif isinstance(body, str):
            body, ctype = body.encode(), ctype or ("text/html" if body.startswith("<") else "text/plain")
        self.send_response(code)
        self.send_header("Content-Type", (ctype or "application/octet-stream") + ("; charset=utf-8" if ctype and ctype.startswith(("text", "application/json")) else ""))
        for k, v in headers:
            self.send_header(k, v)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_any(self, method):
        url = urlsplit(self.path)
        path = url.path.strip("/")
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            if "form-urlencoded" in self.headers.get("Content-Type", ""):
                body = {k: v[0] for k, v in parse_qs(raw.decode()).items()}
            else:
                body = json.loads(raw) if raw.strip() else {}
        except ValueError:
            return self.send(400, {"error": "BAD_JSON"})
        iptv = re.sub(r"^iptv/", "", path)
        if path.startswith("tmdb/3/"):
            return self.send(*tmdb(path[7:], q))
        if path.startswith(("tmdb/img/", "iptv/logo/")):
            return self.send(200, picture(path), "image/png")
        if path.startswith("qr"):
            return self.qr(q)
        if path == "update/latest.json":
            return self.send(200, DATA["update"])
        if path == "update/" + DATA["update"]["apk_url"]:
            return self.send(200, b"PK\x05\x06" + bytes(18), "application/vnd.android.package-archive")
        if path in ("api/sports", "api/live-scores"):
            return self.send(*sports(path))
        if iptv == "player_api.php":
            return self.send(*xtream(self, q))
        if iptv == "xmltv.php":
            return self.xmltv(q)
        if path == "iptv/playlist.m3u":
            return self.send(200, m3u(self), "audio/x-mpegurl")
        if path == "iptv/portal/server/load.php":
            return self.send(*stalker(self, q))
        m = re.fullmatch(r"(live|movie|series|timeshift)/([^/]+)/([^/]+)/.+", iptv)
        if m and (m.group(2), m.group(3)) != (IPTV["username"], IPTV["password"]):
            return self.send(401, "Bad credentials")
        if m or path.startswith("iptv/play/"):
            return self.stream()
        with lock:
            code, answer = backend(self, method, path, body if isinstance(body, dict) or path == "playlists" else {})
        self.send(code, answer)

    def xmltv(self, q):
        if q.get("username") != IPTV["username"] or q.get("password") != IPTV["password"]:
            return self.send(401, "Bad credentials")
        doc = xmltv()
        etag = '"%s"' % hashlib.md5(doc).hexdigest()
        if self.headers.get("If-None-Match") == etag:
            return self.send(304, b"", headers=[("ETag", etag)])
        headers = [("ETag", etag), ("Last-Modified", formatdate(int(time.time()) // 3600 * 3600, usegmt=True))]
        if "gzip" in self.headers.get("Accept-Encoding", ""):
            doc = gzip.compress(doc)
            headers.append(("Content-Encoding", "gzip"))
        self.send(200, doc, "application/xml", headers)

    def stream(self):
        m = re.fullmatch(r"bytes=(\d+)-(\d*)", self.headers.get("Range", ""))
        first = int(m.group(1)) if m else 0
        last = min(int(m.group(2) or STREAM_LENGTH - 1), STREAM_LENGTH - 1) if m else STREAM_LENGTH - 1
        if first >= STREAM_LENGTH:
            return self.send(416, b"", headers=[("Content-Range", "bytes */%d" % STREAM_LENGTH)])
        self.send_response(206 if m else 200)
        self.send_header("Content-Type", "audio/wav")
        self.send_header("Accept-Ranges", "bytes")
        if m:
            self.send_header("Content-Range", "bytes %d-%d/%d" % (first, last, STREAM_LENGTH))
        self.send_header("Content-Length", str(last - first + 1))
        self.end_headers()
        pos = first
        try:
            while pos <= last:
                if pos < len(STREAM_HEAD):
                    part = STREAM_HEAD[pos:]
                else:
                    at = (pos - len(STREAM_HEAD)) % len(STREAM_SECOND)
                    part = STREAM_SECOND[at:]
                part = part[:last - pos + 1]
                self.wfile.write(part)
                pos += len(part)
                time.sleep(0.02)  # a live channel arrives at fifty times its playing speed, not all at once
        except (BrokenPipeError, ConnectionResetError):
            pass

    def qr(self, q):
        if not q.get("data"):
            return self.send(400, "data is required")
        if qrcode is None:
            return self.send(503, "python3-qrcode is not installed")
        code = qrcode.QRCode(border=4)
        code.add_data(q["data"])
        code.make(fit=True)
        matrix = code.get_matrix()
        scale = max(1, int(re.match(r"\d*", q.get("size", "200")).group() or 200) // len(matrix))
        rows = [bytes(0 if dark else 255 for dark in row for _ in range(scale)) for row in matrix for _ in range(scale)]
        self.send(200, png(len(rows), len(rows), rows, 1), "image/png")


def main():
    ap = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--host", default="127.0.0.1")
    args = ap.parse_args()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("stubs listening on http://%s:%d/" % (args.host, server.server_port), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

#!/usr/bin/env python3
"""Stand-in for LausitzApp's backend, which can't be had here: the menu, the category lists, the
icons and pages under stubs/www, and the OAuth events API that OAuthEventHandler calls, answered
from stubs/events.json. Python 3 with its standard library alone.

Start: python3 stubs/server.py  (listens on localhost:8765, as res/values/strings.xml names it)
"""
import datetime
import json
import os
import re
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PORT = 8765
HERE = os.path.dirname(os.path.abspath(__file__))
WWW = os.path.join(HERE, "www")
BASE = "http://localhost:%d/" % PORT
TYPES = {".json": "application/json; charset=utf-8", ".hwxjson": "application/json; charset=utf-8",
         ".png": "image/png", ".html": "text/html; charset=utf-8"}


def load_events():
    """The events of events.json, each with its start: its day counted from today, and its time."""
    with open(os.path.join(HERE, "events.json"), encoding="utf-8") as f:
        events = json.load(f)
    today = datetime.date.today()
    for e in events:
        e["date"] = today + datetime.timedelta(days=e["day"])
        e["start"] = "%s %s:00" % (e["date"].isoformat(), e["time"])
    return events


def entry(e):
    """One event in the shape the client reads: {Event, Category, Location}."""
    event = {k: e[k] for k in ("id", "name", "start", "image", "teaser", "description", "hits", "is_tip", "activated")}
    return {"Event": event, "Category": [{"name": c} for c in e["categories"]], "Location": e["location"]}


def top(events, limit):
    today = datetime.date.today()
    upcoming = [e for e in events if e["date"] >= today]
    return sorted(upcoming, key=lambda e: -e["hits"])[:limit]


def in_range(events, start, end):
    first = datetime.datetime.fromtimestamp(start).date()
    last = datetime.datetime.fromtimestamp(end).date()
    return sorted((e for e in events if first <= e["date"] <= last), key=lambda e: e["start"])


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = self.path.split("?")[0]
        if path.startswith("/api/"):
            self.api(self.path[len("/api/"):])
        else:
            self.static(path)

    def api(self, request):
        auth = self.headers.get("Authorization", "")
        if not auth.startswith("OAuth") or "oauth_consumer_key=" not in auth or "oauth_signature=" not in auth:
            return self.send(401, "text/plain", b"OAuth signature required")
        events = load_events()
        reply = {"img_thumb_url": BASE + "images/"}
        m = re.fullmatch(r"topEvents/\?limit=(\d+)", request)
        if m:
            reply["Events"] = [entry(e) for e in top(events, int(m.group(1)))]
        elif re.fullmatch(r"eventsByRange/(\d+)/(\d+)", request):
            start, end = map(int, request.split("/")[1:])
            reply["Events"] = [entry(e) for e in in_range(events, start, end)]
        elif re.fullmatch(r"eventsByRangeWithTopEvents/(\d+)/(\d+)/(\d+)", request):
            start, end, limit = map(int, request.split("/")[1:])
            reply["Events"] = [entry(e) for e in top(events, limit) + in_range(events, start, end)]
        elif re.fullmatch(r"eventById/(\d+)", request):
            found = [e for e in events if e["id"] == int(request.split("/")[1])]
            if not found:
                return self.send(404, "text/plain", b"No such event")
            reply.update(entry(found[0]))
        else:
            return self.send(404, "text/plain", b"Unknown request")
        self.send(200, TYPES[".json"], json.dumps(reply, ensure_ascii=False).encode("utf-8"))

    def static(self, path):
        file = os.path.normpath(os.path.join(WWW, path.lstrip("/")))
        if not file.startswith(WWW + os.sep) or not os.path.isfile(file):
            return self.send(404, "text/plain", b"Not found")
        with open(file, "rb") as f:
            body = f.read()
        self.send(200, TYPES.get(os.path.splitext(file)[1], "application/octet-stream"), body)

    def log_message(self, format, *args):
        pass

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()

# Stand-in for the organization's server, for runs and tests on this machine.
# Answers the endpoints the app calls, from data.json and what it receives; prints each upload as a JSON line.
# Usage: python3 stubs/server.py [PORT]   (or STUB_PORT=PORT; default 8080; listens on 127.0.0.1 only)
import json
import os
import re
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

RECORDS = {"checkinvisitor": {}, "clockinhost": {}}
LOCK = threading.Lock()


def find_org(org_id):
    return next((o for o in DATA["organizations"] if o["organization_id"] == org_id), None)


def org_hosts(org_id):
    return [h for h in DATA["hosts"] if h["organization_id"] == org_id]


def digits(phone):
    return re.sub(r"\D", "", phone or "")


def parse_multipart(body, content_type):
    """Splits a multipart/form-data body into text fields and the uploaded file, if any."""
    boundary = re.search(r'boundary="?([^";]+)"?', content_type).group(1).encode()
    fields, upload = {}, None
    for part in body.split(b"--" + boundary)[1:]:
        if part.startswith(b"--"):
            break
        head, _, value = part.strip(b"\r\n").partition(b"\r\n\r\n")
        disposition = re.search(rb'name="([^"]*)"(?:; filename="([^"]*)")?', head)
        name, filename = disposition.group(1).decode(), disposition.group(2)
        if filename is not None:
            upload = {"name": name, "filename": filename.decode(), "size": len(value)}
        else:
            fields[name] = value.decode("utf-8")
    return fields, upload


def check_booth_code(form):
    org = find_org(form.get("booth_code", ""))
    if org is None:
        return {"error": True, "message": "Unknown booth code"}
    return {"error": False, "message": "Booth code verified for " + org["organization_name"],
            "organization": org, "hosts": org_hosts(org["organization_id"])}


def check_meeting_code(form):
    org_id = form.get("organization_id", "")
    meeting = next((m for m in DATA["meetings"] if m["meeting_code"] == form.get("meeting_code")
                    and m["organization_id"] == org_id), None)
    if meeting is None:
        return {"error": True, "message": "No meeting with this code"}
    hosts = [h for h in org_hosts(org_id) if h["host_id"] == meeting["host_id"]]
    names = ", ".join(h["firstname"] + " " + h["lastname"] for h in hosts)
    return {"error": False, "message": "Meeting with " + names,
            "meeting": dict(meeting, hosts=hosts)}


def request_meeting_code(form):
    phone = digits(form.get("phone_number"))
    meeting = next((m for m in DATA["meetings"] if digits(m["phone_number"]) == phone
                    and m["organization_id"] == form.get("organization_id")), None)
    if meeting is None:
        return {"error": True, "message": "No meeting booked for this phone number"}
    return {"error": False, "message": "Meeting code sent to " + meeting["phone_number"],
            "meeting_code": meeting["meeting_code"]}


def upload(endpoint, key, label, fields, picture):
    org = find_org(fields.get("organization_id", ""))
    if org is None:
        return {"error": True, "message": "Unknown organization"}
    record = dict(fields, picture=picture and {"filename": picture["filename"], "size": picture["size"]})
    with LOCK:
        known = fields.get(key) in RECORDS[endpoint]
        RECORDS[endpoint][fields.get(key)] = record
        print(json.dumps(dict(record, endpoint=endpoint)), flush=True)
    return {"error": False, "message": "%s %s %s for %s" % (
        label, fields.get(key), "updated" if known else "recorded", org["organization_name"])}


FORM_ENDPOINTS = {"checkboothcode": check_booth_code, "checkmeetingcode": check_meeting_code,
                  "requestmeetingcode": request_meeting_code}
UPLOAD_ENDPOINTS = {"checkinvisitor": ("visit_id", "Visit"), "clockinhost": ("clock_id", "Clock")}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        endpoint = self.path.split("?")[0].rstrip("/").rsplit("/", 1)[-1]
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        content_type = self.headers.get("Content-Type", "")
        status = 200
        if endpoint in FORM_ENDPOINTS:
            form = {k: v[0] for k, v in parse_qs(body.decode("utf-8")).items()}
            reply = FORM_ENDPOINTS[endpoint](form)
        elif endpoint in UPLOAD_ENDPOINTS and content_type.startswith("multipart/form-data"):
            fields, picture = parse_multipart(body, content_type)
            reply = upload(endpoint, *UPLOAD_ENDPOINTS[endpoint], fields, picture)
        else:
            status, reply = 404, {"error": True, "message": "Unknown endpoint " + endpoint}
        out = json.dumps(reply).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def log_message(self, fmt, *args):
        sys.stderr.write("stub: " + fmt % args + "\n")


if __name__ == "__main__":
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("STUB_PORT", "8080"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    sys.stderr.write("stub: listening on http://127.0.0.1:%d/\n" % server.server_address[1])
    server.serve_forever()

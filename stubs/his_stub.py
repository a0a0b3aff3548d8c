#!/usr/bin/env python3
"""Stand-in for the hosts this machine lacks: the two hospitals' HIS gateways and the signature test server.
Not the real systems: a small working replacement, written from what the services send and read.

- Hospital "130215" (hosId 61011900): HTTPS on 127.0.0.1:443, a self-signed certificate for its four hostnames.
- Hospital "130214" (hosId 61010800): HTTP on 127.0.0.1:8081.
- Signature test server: HTTP on 127.0.0.1:9695, checks the HMAC-SM3 signature of sm3tools/HttpUtils.
Each hospital keeps its own store, seeded from seed.json (days relative to today), and computes every reply
from the request and that store. stubs/hosts points the hostnames at this machine (-Djdk.net.hosts.file).
The certificate, its key and the JVM trust store are made on first run in stubs/.generated/ (openssl, keytool).
Python 3 standard library only. Run as root (port 443): python3 stubs/his_stub.py
"""
import copy
import email.parser
import hmac
import json
import os
import re
import ssl
import struct
import subprocess
import threading
import zlib
from datetime import date, datetime, timedelta
from decimal import Decimal
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
GEN = os.path.join(HERE, ".generated")
CERT, KEY, TRUST = (os.path.join(GEN, n) for n in ("cert.pem", "key.pem", "truststore.p12"))
HTTPS_HOSTS = ["portal-one.example", "hospital-a.example", "api.hospital-north.example", "portal-a.example"]
with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as seed_file:
    SEED = json.load(seed_file)
TODAY = date.today()


def day(offset):
    return (TODAY + timedelta(days=offset)).isoformat()


def money(value):
    return str(Decimal(str(value)).quantize(Decimal("0.01")))


def between(text, begin, end):
    """True when the day of text lies within the days of begin and end."""
    return str(begin)[:10] <= text[:10] <= str(end)[:10]


class HisError(Exception):
    """Answered as the gateway's error reply: code "1" and the message."""


class NotFound(Exception):
    """Answered with HTTP 404."""


def fail(message):
    raise HisError(message)


def ok(data=None, message="成功"):
    return {"code": "0", "message": message, "data": data}


def png(width=96, height=24):
    """A small ECG-like trace as a grayscale PNG."""
    trace = [height // 2 - (8 if x % 24 == 12 else 3 if x % 24 == 10 else 0) for x in range(width)]
    rows = b"".join(b"\0" + bytes(0 if trace[x] == y else 255 for x in range(width)) for y in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 0, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


class Hospital:
    """One hospital's gateway and its store. zl is the 130214 gateway (port 8081)."""

    def __init__(self, port):
        self.port, self.zl, self.hos_id = port, port == 8081, SEED["hosIds"][str(port)]
        store = copy.deepcopy(SEED)
        self.patients, self.inpatients, self.fees, self.orders = (store[k] for k in ("patients", "inpatients", "fees", "orders"))
        self.deposits = [dict(d, time=day(d["day"]) + " 09:00:00") for d in store["deposits"]]
        self.nucleic, self.seq, self.lock = [], 0, threading.Lock()
        self.routes = {
            "/v1/pat/account/create": self.account_create, "/v1/pat/card/list": self.card_list,
            "/v1/pat/info/get": self.info_get, "/v1/doc/inp/record": self.inp_record,
            "/v1/inpa/recharge": self.recharge, "/v1/inpa/recharge/query": self.recharge_query,
            "/v1/inpa/daily/detail": self.daily_detail, "/v1/treat/recipe/charge": self.charge,
            "/v1/offclinic/schema/query/dept": self.depts, "/v1/offclinic/schema/dept/detail": self.dept_detail,
            "/v1/offclinic/schema/doc/info": self.doc_info,
        }
        if self.zl:
            self.routes.update({
                "/v1/sync/query/orderInfo": self.unpaid, "/v1/nucleic/acid/appoint/save": self.appoint_save,
                "/v1/nucleic/acid/prescription/pay": self.nucleic_pay, "/v1/offclinic/schema/divtime": self.divtime,
                "/v1/lis/report/list": self.reports, "/v1/pacs/report/list": self.reports,
                "/v1/lis/report/detail": self.lis_detail, "/v1/pacs/report/detail": self.pacs_detail,
                "/v1/pacs/ecg/report/picture/detail": self.ecg_picture,
            })
        else:
            self.routes.update({"/v1/sync/advice/unpay": self.unpaid, "/v1/lis/save/nucleic": self.save_nucleic})

    def next_no(self, prefix):
        self.seq += 1
        return f"{prefix}{self.port}{self.seq:04d}"

    def time(self, text):
        """A "yyyy-MM-dd HH:mm:ss" time as this gateway writes it: ISO with offset at 130214."""
        return text.replace(" ", "T") + ".000+08:00" if self.zl else text

    def patient(self, card=None, iden=None):
        found = next((p for p in self.patients if card and card in (p["cardNo"], p["patientId"]) or iden and p["idenNo"] == iden), None)
        return found or fail("就诊卡不存在")

    def inpatient(self, inpatient_no):
        return next((r for r in self.inpatients if r["inpatientNo"] == inpatient_no), None) or fail("住院号不存在")

    # cards
    def account_create(self, q, b):
        if any(p["idenNo"] == b.get("idenNo") for p in self.patients):
            fail("该证件号已建档")
        p = {"cardNo": self.next_no("C"), "patientId": self.next_no("P"), "idenNo": b.get("idenNo") or fail("证件号不能为空"),
             "name": b.get("name"), "phone": b.get("phone")}
        self.patients.append(p)
        return ok({"cardNo": p["cardNo"], "markNo" if self.zl else "patientId": p["patientId"]})

    def card_list(self, q, b):
        p = self.patient(iden=q.get("idenno"))
        if p["name"] != q.get("name"):
            fail("证件号与姓名不符")
        return ok([{"cardNo": p["cardNo"], "markNo": p["patientId"]}])

    def info_get(self, q, b):
        p = self.patient(card=q.get("cardno"))
        info = {"cardNo": p["cardNo"], "phone": p["phone"], "name": p["name"], "idNo": p["idenNo"]}
        info.update({"markNo": p["patientId"]} if self.zl else {"patientId": p["patientId"]})
        return ok(info)

    # inpatients
    def inp_record(self, q, b):
        p = self.patient(card=b.get("cardNos"), iden=b.get("idenNo"))
        models = []
        for r in (r for r in self.inpatients if r["cardNo"] == p["cardNo"]):
            staying = "outDay" not in r
            m = {k: v for k, v in r.items() if k not in ("cardNo", "inDay", "outDay")}
            m.update(inState=("1", "0")[staying == self.zl], inDate=day(r["inDay"]) + " 10:00:00",
                     outDate=None if staying else day(r["outDay"]) + " 10:00:00")
            if not self.zl:
                paid = sum(Decimal(d["prepayCost"]) for d in self.deposits if d["inpatientNo"] == r["inpatientNo"])
                spent = sum(Decimal(f["unitPrice"]) * Decimal(f["qty"]) for f in self.fees if f["inpatientNo"] == r["inpatientNo"])
                m.update(changeTotCost=money(paid), freeCost=money(paid - spent))
            models.append(m)
        return ok({"models": models})

    def recharge(self, q, b):
        r = self.inpatient(b.get("inpatientNo"))
        self.deposits.append({"inpatientNo": r["inpatientNo"], "prepayCost": money(b.get("amt") or fail("充值金额不能为空")),
                              "time": datetime.now().strftime("%Y-%m-%d %H:%M:%S")})
        return {"code": "0", "success": "true", "message": "充值成功"}

    def recharge_query(self, q, b):
        r = self.inpatient(b.get("inpatientNo"))
        key = "operDate" if self.zl else "rechargeTime"
        return ok({"models": [{"prepayCost": d["prepayCost"], key: self.time(d["time"])} for d in self.deposits
                              if d["inpatientNo"] == r["inpatientNo"] and d["time"][:10] <= b.get("endDate", d["time"])[:10]]})

    def daily_detail(self, q, b):
        r = self.inpatient(b.get("inpatientNo"))
        groups = {}
        for f in self.fees:
            if f["inpatientNo"] != r["inpatientNo"] or not between(day(f["day"]), b.get("startDate"), b.get("endDate")):
                continue
            cost, when = Decimal(f["unitPrice"]) * Decimal(f["qty"]), day(f["day"]) + " 10:00:00"
            names = ("typeName", "name", "qty", "unitPrice", "totCost", "currentUnit", "chargeDate") if self.zl else \
                ("classOnInpRcpt", "itemName", "amount", "itemPrice", "charges", "units", "billingDateTime")
            group = groups.setdefault(f["typeName"], {"typeName": f["typeName"], "totFee": Decimal(0), "detail": []})
            group["totFee"] += cost
            group["detail"].append(dict(zip(names, (f["typeName"], f["itemName"], f["qty"], f["unitPrice"], money(cost), f["unit"], when))))
        return ok([dict(g, totFee=money(g["totFee"])) for g in groups.values()])

    # outpatient
    def unpaid(self, q, b):
        p = self.patient(card=b.get("cardNo"))
        lines = []
        for o in self.orders:
            if o["cardNo"] == p["cardNo"] and not o.get("paid") and between(day(o["day"]), b.get("beginTime"), b.get("endTime")):
                line = {k: v for k, v in o.items() if k not in ("cardNo", "day")}
                line.update(operTime=day(o["day"]) + " 09:30:00", totalCost=float(money(Decimal(str(o["unitPrice"])) * Decimal(o["qty"]))))
                lines.append(line)
        return ok(lines)

    def charge(self, q, b):
        wanted = [n for recipe in b.get("recipes") or [] for n in str(recipe.get("recipeNo")).split(",")]
        lines = [o for o in self.orders if o["recipeNo"] in wanted and o["cardNo"] == b.get("cardNo") and not o.get("paid")]
        missing = [n for n in wanted if all(o["recipeNo"] != n for o in lines)]
        if not wanted or missing:
            fail("处方不存在或已缴费: " + ",".join(missing))
        for o in lines:
            o["paid"] = True
        return ok([{"invoiceNo": self.next_no("FP")}])

    # nucleic acid
    def save_nucleic(self, q, b):
        return self.book(b.get("patientId"), b.get("itemCode"), b.get("clinicDate"))

    def appoint_save(self, q, b):
        return self.book(b.get("cardNo"), b.get("itemCode"), b.get("schedulingDate"))

    def book(self, card, item_code, scheduling_date):
        appoint = {"appointId": self.next_no("HS"), "cardNo": self.patient(card=card)["cardNo"],
                   "itemCode": item_code or fail("检验项目不能为空"), "schedulingDate": scheduling_date, "paid": False}
        self.nucleic.append(appoint)
        return ok({k: appoint[k] for k in ("appointId", "itemCode", "schedulingDate")})

    def nucleic_pay(self, q, b):
        appoint = next((a for a in self.nucleic if not a["paid"] and all(a[k] == b.get(k) for k in ("cardNo", "itemCode", "schedulingDate"))),
                       None) or fail("未找到待缴费的核酸预约")
        appoint.update(paid=True, orderNo=b.get("orderNo"))
        return ok({"appointId": appoint["appointId"], "invoiceNo": self.next_no("FP")})

    # departments and schedules
    def dept_name(self, dept_code):
        return next((d["deptName"] for d in SEED["depts"] if d["deptCode"] == dept_code), None) or fail("科室不存在")

    def depts(self, q, b):
        if q.get("hosId") != self.hos_id:
            fail("医院编号不存在")
        return ok([dict(d, hosId=self.hos_id) for d in SEED["depts"]])

    def dept_detail(self, q, b):
        name = self.dept_name(b.get("deptCode"))
        return ok({"models": [
            {"deptCode": s["deptCode"], "deptName": name, "docCode": s["docCode"], "docName": s["docName"], "titleDc": s["titleDc"],
             "special": s["special"], "image": "", "regFee": s["regFee"], "scheduleDate": day(s["day"]) + " 00:00:00"}
            for s in SEED["schedules"] if s["deptCode"] == b.get("deptCode") and between(day(s["day"]), b.get("startTime"), b.get("endTime"))]})

    def doc_info(self, q, b):
        data = [{"scheduleId": s["scheduleId"], "scheduleDate": day(s["day"]) + " 00:00:00", "deptCode": s["deptCode"],
                 "deptName": self.dept_name(s["deptCode"]), "doctorCode": s["docCode"], "doctorName": s["docName"],
                 "regLevName": s["regLevName"], "regFee": s["regFee"], "noon": s["noon"], "startTime": s["startTime"],
                 "endTime": s["endTime"], "leftTotalNum": str(s["left"]), "workStatus": "1", "type": s["type"]}
                for s in SEED["schedules"] if s["deptCode"] == q.get("deptCode") and s["docCode"] == q.get("docCode")
                and between(day(s["day"]), q.get("beginTime"), q.get("endTime"))]
        return ok(data, "成功" if data else "该医生暂无排班")

    def divtime(self, q, b):
        s = next((s for s in SEED["schedules"] if s["docCode"] == b.get("DoctorID") and s["deptCode"] == b.get("DepartmentID")
                  and day(s["day"]) == b.get("Date")), None) or fail("该医生当日无排班")
        start, end = (datetime.strptime(s[k], "%H:%M") for k in ("startTime", "endTime"))
        count = max(1, int((end - start).total_seconds() // 1800))
        return ok([{"timeSepId": f"{s['scheduleId']}-{i + 1}", "beginTime": (start + timedelta(minutes=30 * i)).strftime("%H:%M"),
                    "endTime": (start + timedelta(minutes=30 * (i + 1))).strftime("%H:%M"),
                    "onNum": s["total"] // count, "onleftNum": s["left"] // count} for i in range(count)])

    # reports (130214)
    def report(self, key, number):
        return next((r for r in SEED["reports"] if r[key] == number), None)

    def reports(self, q, b):
        cards = [c for c in b.get("cardNos") or [] if c]
        p = self.patient(card=cards[0] if cards else None, iden=b.get("idenNo"))
        fields = ("inspectCode", "checkSerialNo", "itemName", "reportType", "sampleClassDn", "checkPerson", "inspectPerson",
                  "requisitionPerson", "deptName")
        return ok([dict({k: r[k] for k in fields}, sampleTime=self.time(day(r["day"]) + " 08:30:00"),
                        receiveTime=self.time(day(r["day"]) + " 09:00:00"), reportTime=self.time(day(r["day"]) + " 15:00:00"))
                   for r in SEED["reports"] if r["cardNo"] == p["cardNo"]])

    def lis_detail(self, q, b):
        r = self.report("inspectCode", q.get("inspectionId"))
        if not r:
            raise NotFound()
        text = f"检验报告单\n报告号: {r['inspectCode']}\n项目: {r['itemName']}\n报告日期: {day(r['day'])}\n结论: {r['reportDiagnose']}\n"
        return "text/plain; charset=utf-8", text.encode("utf-8")

    def pacs_detail(self, q, b):
        r = self.report("checkSerialNo", q.get("checkserialnums")) or fail("检查报告不存在")
        return ok([{"checkDocName": r["checkDocName"], "studyTime": day(r["day"]) + " 10:00:00",
                    "reportDiagnose": r["reportDiagnose"], "reportDescribe": r["reportDescribe"]}])

    def ecg_picture(self, q, b):
        if not self.report("checkSerialNo", q.get("checkserialnums")):
            raise NotFound()
        return "image/png", png()


def verify_signature(headers, raw):
    """Joins the signed text as sm3tools/HttpUtils does (JSON body, or the form's string values in key order, then
    nonce, then timestamp) and checks the HMAC-SM3 hex signature with the secret of the app_id."""
    content_type = headers.get("Content-Type", "")
    if content_type.startswith("application/x-www-form-urlencoded"):
        form = {k: v[0] for k, v in parse_qs(raw.decode("utf-8"), keep_blank_values=True).items()}
    elif content_type.startswith("multipart/"):
        message = email.parser.BytesParser().parsebytes(b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + raw)
        form = {part.get_param("name", header="content-disposition"): part.get_payload(decode=True).decode("utf-8")
                for part in message.get_payload() if not part.get_filename()}
    else:
        form = None
    text = raw.decode("utf-8") if form is None else "".join(form[k] for k in sorted(form))
    app_id, nonce, timestamp = (headers.get(h, "") for h in ("app_id", "nonce", "timestamp"))
    secret = SEED["apps"].get(app_id)
    verified = bool(secret) and hmac.compare_digest(
        hmac.new(secret.encode(), (text + nonce + timestamp).encode("utf-8"), "sm3").hexdigest(), headers.get("signature", ""))
    return {"code": "0" if verified else "1", "message": "验签通过" if verified else "验签失败",
            "data": {"appId": app_id, "verified": verified, "signedText": text, "nonce": nonce, "timestamp": timestamp}}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        url = urlsplit(self.path)
        path = re.sub("/+", "/", url.path)
        path = path[len("/sync"):] if path.startswith("/sync/") else path
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        raw = self.body()
        site = self.server.site
        try:
            if site is None:
                if path != "/open/signature/sign":
                    raise NotFound()
                result = verify_signature(self.headers, raw)
            else:
                route = site.routes.get(path)
                if route is None:
                    raise NotFound()
                with site.lock:
                    result = route(query, json.loads(raw) if raw.strip() else {})
        except HisError as e:
            result = {"code": "1", "message": str(e)}
        except NotFound:
            return self.answer(404, "application/json; charset=utf-8", json.dumps({"code": "404", "message": "接口或记录不存在"}).encode())
        except Exception as e:  # a request the gateway can't read
            result = {"code": "500", "message": f"请求处理失败: {e}"}
        if isinstance(result, tuple):
            return self.answer(200, *result)
        self.answer(200, "application/json; charset=utf-8", json.dumps(result, ensure_ascii=False).encode("utf-8"))

    do_GET = do_POST

    def body(self):
        if self.headers.get("Transfer-Encoding", "").lower() != "chunked":
            return self.rfile.read(int(self.headers.get("Content-Length") or 0))
        raw = b""
        while size := int(self.rfile.readline().split(b";")[0], 16):
            raw += self.rfile.read(size)
            self.rfile.readline()
        self.rfile.readline()
        return raw

    def answer(self, status, content_type, payload):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


def prepare():
    """Makes the certificate for the 130215 hostnames and the JVM trust store, once."""
    os.makedirs(GEN, exist_ok=True)
    if not os.path.exists(TRUST):
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", KEY, "-out", CERT, "-days", "3650",
                        "-subj", "/CN=" + HTTPS_HOSTS[0], "-addext", "subjectAltName=" + ",".join("DNS:" + h for h in HTTPS_HOSTS)],
                       check=True, capture_output=True)
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "his-stub", "-file", CERT, "-keystore", TRUST,
                        "-storetype", "PKCS12", "-storepass", "changeit"], check=True, capture_output=True)


def serve(port, site, tls=None):
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.site = site
    if tls:
        server.socket = tls.wrap_socket(server.socket, server_side=True)
    threading.Thread(target=server.serve_forever, daemon=True).start()


if __name__ == "__main__":
    prepare()
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(CERT, KEY)
    serve(443, Hospital(443), context)
    serve(8081, Hospital(8081))
    serve(9695, None)
    print("HIS stand-in: 130215 on https 443, 130214 on http 8081, signature server on http 9695", flush=True)
    threading.Event().wait()

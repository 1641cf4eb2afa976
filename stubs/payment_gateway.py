#!/usr/bin/env python3
"""Stand-in for the payment services that cannot be had here: the PayPal NVP API and Banca Sella's
decryption service. It answers every payment as not paid.
  POST /nvp (PayPal NVP, form-encoded, METHOD=...):
    SetExpressCheckout         ACK=Success and a new TOKEN (it keeps RETURNURL and CANCELURL)
    GetExpressCheckoutDetails  ACK=Success, the TOKEN, PAYERID=STANDIN
    DoExpressCheckoutPayment   ACK=Failure: the payment is not made
    any other method           ACK=Failure
  GET /webscr?cmd=_express-checkout&token=T  the buyer's page: links back to the shop's RETURNURL
    (with token and PayerID) and CANCELURL
  GET /sella/decrypt?a=SHOP&b=ID  b is read as the order id in clear (a stand-in holds no key); the
    answer, fields separated by *P1*, has PAY1_ERRORCODE=1: not paid
Usage: payment_gateway.py [PORT]   (127.0.0.1, default port 8090)
"""
import html, itertools, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlsplit

port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
tokens, counter = {}, itertools.count(1)


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, ctype="text/plain"):
        data = body.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", ctype + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8"))
        get = lambda name: form.get(name, [""])[0]
        method, token = get("METHOD"), get("TOKEN")
        if urlsplit(self.path).path != "/nvp":
            self.send_error(404)
        elif method == "SetExpressCheckout":
            token = "EC-STANDIN%d" % next(counter)
            tokens[token] = (get("RETURNURL"), get("CANCELURL"))
            self.answer(urlencode({"ACK": "Success", "TOKEN": token}))
        elif method == "GetExpressCheckoutDetails":
            self.answer(urlencode({"ACK": "Success", "TOKEN": token, "PAYERID": "STANDIN"}))
        else:
            self.answer(urlencode({"ACK": "Failure", "TOKEN": token, "L_ERRORCODE0": "0",
                                   "L_SHORTMESSAGE0": "Payment not made",
                                   "L_LONGMESSAGE0": "Stand-in: every payment is answered as not paid"}))

    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == "/webscr" and query.get("token") in tokens:
            token = query["token"]
            back, cancel = tokens[token]
            back += ("&" if "?" in back else "?") + urlencode({"token": token, "PayerID": "STANDIN"})
            self.answer('<html><body><p>Payment stand-in, token %s</p><p><a href="%s">Continue</a> - '
                        '<a href="%s">Cancel</a></p></body></html>'
                        % (html.escape(token), html.escape(back), html.escape(cancel)), "text/html")
        elif url.path == "/sella/decrypt":
            self.answer("*P1*".join(["PAY1_TRANSACTIONRESULT=KO",
                                     "PAY1_SHOPTRANSACTIONID=" + query.get("b", ""),
                                     "PAY1_AUTHORIZATIONCODE=", "PAY1_ERRORCODE=1",
                                     "PAY1_ERRORDESCRIPTION=Stand-in: not paid"]))
        else:
            self.send_error(404)


print("payment gateway stand-in at http://127.0.0.1:%d" % port, flush=True)
ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()

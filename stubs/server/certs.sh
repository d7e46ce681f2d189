#!/bin/bash
# Part of the replacement for the app's backend (stub server): makes the TLS material with keytool.
# A CA (trusted through javax.net.ssl.trustStore=target/certs/trust.p12) and a server certificate signed
# by it, naming every https host the app code names (grep -ohE 'https://[a-z0-9.-]+' over src/main/java)
# as an exact subjectAltName; the server reads target/certs/server.p12 (system property
# stubserver.keystore). Password "changeit". Does nothing when trust.p12 is already there.
# Usage: stubs/server/certs.sh [output dir, default <project>/target/certs]
set -e
OUT=${1:-$(cd "$(dirname "$0")/../.." && pwd)/target/certs}
[ -f "$OUT/trust.p12" ] && exit 0
HOSTS="
  api.example api.jobsite.example api.newsapp.example api.newsportal.example app.api-host.example
  app.api.example app.example app.jobs.example app.likeservice.example app.news-portal.example
  app.news-service.example app.news.example app.newsapp.example app.newsfeed.example app.newsportal.example
  app.newsservice.example app.portal.example app.publisher.example app.sample-host.example
  app.sample-news.example app.takeaway.example app.today.example au.indeed.com embed.waze.com
  immi.homeaffairs.gov.au intl.aliyun.com m.facebook.com maps.googleapis.com mobile.twitter.com
  moneysmart.gov.au query.yahooapis.com transportnsw.info www.aami.com.au www.abc.net.au www.afr.com
  www.airbnb.com.au www.allianz.com.au www.ato.gov.au www.australia.gov.au www.avis.com.au www.bocsar.nsw.gov.au
  www.budget.com.au www.bupa.com.au www.careerone.com.au www.carsales.com.au www.catch.com.au www.deals.com.au
  www.domain.com.au www.ebay.com.au www.europcar.com.au www.expedia.com.au www.flickr.com
  www.flightcentre.com.au www.fuelcheck.nsw.gov.au www.goldcoastairport.com.au www.goodfood.com.au
  www.groupon.com.au www.gumtree.com.au www.hcf.com.au www.hertz.com.au www.instagram.com www.linkedin.com
  www.medibank.com.au www.melbourneairport.com.au www.mycareer.com.au www.news.com.au www.newsportal.example
  www.nrma.com.au www.onthehouse.com.au www.opal.com.au www.ozsale.com.au www.perthairport.com.au www.qbe.com
  www.quicksales.com.au www.realestate.com.au www.realestateview.com.au www.revenue.nsw.gov.au www.seek.com.au
  www.servicesaustralia.gov.au www.smh.com.au www.sydneyairport.com.au www.theaustralian.com.au
  www.thrifty.com.au www.tradingpost.com.au www.visaforchina.cn www.weatherzone.com.au www.whatsapp.com
  www.willyweather.com.au www.wotif.com www.xe.com www.yahoo.com
  api.lifeboard.example api.paper.example app.backend.example app.dailynews.example app.im-service.example
  app.lifeportal.example app.media.example app.newsapi.example
  api.sitehost.example app.cityportal.example app.startup.example
"
PW=changeit
mkdir -p "$OUT"
W=$(mktemp -d)
trap 'rm -rf "$W"' EXIT
SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)
SAN=${SAN%,}
keytool -genkeypair -alias ca -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=Stub backend CA" \
  -ext bc:c -keystore "$W/ca.p12" -storetype PKCS12 -storepass $PW
keytool -exportcert -rfc -alias ca -keystore "$W/ca.p12" -storepass $PW -file "$W/ca.pem"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub backend" \
  -keystore "$W/server.p12" -storetype PKCS12 -storepass $PW
keytool -certreq -alias server -keystore "$W/server.p12" -storepass $PW -file "$W/server.csr"
keytool -gencert -rfc -alias ca -keystore "$W/ca.p12" -storepass $PW -infile "$W/server.csr" -outfile "$W/server.pem" \
  -validity 3650 -ext "SAN=$SAN" -ext ku:c=digitalSignature,keyEncipherment -ext eku=serverAuth
keytool -importcert -noprompt -alias ca -file "$W/ca.pem" -keystore "$W/server.p12" -storepass $PW
keytool -importcert -noprompt -alias server -file "$W/server.pem" -keystore "$W/server.p12" -storepass $PW
keytool -importcert -noprompt -alias ca -file "$W/ca.pem" -keystore "$W/trust.p12" -storetype PKCS12 -storepass $PW
cp "$W/ca.pem" "$OUT/ca.pem"
cp "$W/server.p12" "$OUT/server.p12"
cp "$W/trust.p12" "$OUT/trust.p12"

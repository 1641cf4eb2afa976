-- Database del negozio. Si ricarica intero: mysql -uroot -proot < negozio.sql
-- Un blocco per tabella: DROP, CREATE, poi le sue righe.
-- Le entita' (DBAdapter): tabella = nome della classe con l'iniziale minuscola, chiave id_<tabella>.

CREATE DATABASE IF NOT EXISTS negozio;
USE negozio;

-- parm: parametri dell'applicazione (ApplParmFull.getParm)
DROP TABLE IF EXISTS parm;
CREATE TABLE parm (
  nome VARCHAR(100) NOT NULL PRIMARY KEY,
  testo VARCHAR(1000) NOT NULL DEFAULT '',
  numero DOUBLE NOT NULL DEFAULT 0
);

-- descTxtLang: testi per campo e lingua di ogni entita' (DBAdapter.setDescTxtLang)
DROP TABLE IF EXISTS descTxtLang;
CREATE TABLE descTxtLang (
  tabella VARCHAR(50) NOT NULL,
  id BIGINT NOT NULL,
  campo VARCHAR(50) NOT NULL,
  lang VARCHAR(5) NOT NULL,
  testo TEXT NOT NULL,
  PRIMARY KEY (tabella, id, campo, lang)
);

-- iva: codici IVA
DROP TABLE IF EXISTS iva;
CREATE TABLE iva (
  id_iva BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  descrizione VARCHAR(100) NOT NULL DEFAULT '',
  aliquota DOUBLE NOT NULL DEFAULT 0
);
INSERT INTO iva (id_iva, descrizione, aliquota) VALUES (1, 'IVA 22%', 22), (2, 'Non imponibile art. 8', 0);

-- tipo: tipi di articolo, figli di id_tipoPadre (0 = radice);
-- flgUsaTaglia 0 = come il padre, 1 = senza taglie, 2 = con taglie; flgUsaVarianti 1 = l'articolo si mostra con le sue varianti
DROP TABLE IF EXISTS tipo;
CREATE TABLE tipo (
  id_tipo BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nome VARCHAR(255) NOT NULL DEFAULT '',
  id_tipoPadre BIGINT NOT NULL DEFAULT 0,
  flgUsaTaglia INT NOT NULL DEFAULT 0,
  flgUsaVarianti INT NOT NULL DEFAULT 1
);
INSERT INTO tipo (id_tipo, nome, id_tipoPadre, flgUsaTaglia, flgUsaVarianti) VALUES
  (1, 'Generico', 0, 1, 1), (2, 'Abbigliamento', 0, 2, 1), (3, 'Magliette', 2, 0, 1), (4, 'Accessori', 0, 1, 1);

-- listino: listini prezzi; quello base ha flgBase = 1
DROP TABLE IF EXISTS listino;
CREATE TABLE listino (
  id_listino BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nome VARCHAR(100) NOT NULL DEFAULT '',
  flgBase INT NOT NULL DEFAULT 0
);
INSERT INTO listino (id_listino, nome, flgBase) VALUES (1, 'Listino base', 1);

-- articolo
DROP TABLE IF EXISTS articolo;
CREATE TABLE articolo (
  id_articolo BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  codice VARCHAR(30) NOT NULL UNIQUE,
  nome VARCHAR(255) NOT NULL DEFAULT '',
  id_tipo BIGINT NOT NULL DEFAULT 0,
  id_iva BIGINT NOT NULL DEFAULT 0,
  metaTag VARCHAR(255) NOT NULL DEFAULT '',
  metaDesc TEXT NOT NULL,
  flgNascondi INT NOT NULL DEFAULT 0,
  flgEscludiWeb INT NOT NULL DEFAULT 0
);
INSERT INTO articolo (id_articolo, codice, nome, id_tipo, id_iva, metaDesc, flgNascondi, flgEscludiWeb) VALUES
  (1, 'CAT001', 'Maglietta', 3, 1, '', 0, 0), (2, 'CAT002', 'Giacca', 2, 1, '', 0, 0),
  (3, 'CAT003', 'Borsa', 4, 1, '', 0, 0), (4, 'CAT004', 'Cintura', 4, 1, '', 0, 0),
  (5, 'CAT005', 'Maglietta nascosta', 3, 1, '', 1, 0), (6, 'CAT006', 'Felpa solo in negozio', 2, 1, '', 0, 1),
  (7, 'CAT007', 'Confezione regalo', 4, 1, '', 0, 0), (8, 'CAT008', 'Buono regalo', 4, 1, '', 0, 0);

-- articoloVariante: varianti di un articolo
DROP TABLE IF EXISTS articoloVariante;
CREATE TABLE articoloVariante (
  id_articoloVariante BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_articolo BIGINT NOT NULL DEFAULT 0,
  codiceVariante VARCHAR(64) NOT NULL UNIQUE,
  nomeV VARCHAR(255) NOT NULL DEFAULT ''
);
INSERT INTO articoloVariante (id_articoloVariante, id_articolo, codiceVariante, nomeV) VALUES
  (1, 1, 'CAT001R', 'Maglietta rossa'), (2, 1, 'CAT001B', 'Maglietta blu'), (3, 2, 'CAT002N', 'Giacca nera'),
  (4, 3, 'CAT003P', 'Borsa in pelle'), (5, 4, 'CAT004M', 'Cintura marrone'), (6, 5, 'CAT005V', 'Maglietta verde'),
  (7, 6, 'CAT006G', 'Felpa grigia'), (8, 7, 'CAT007C', 'Confezione regalo');

-- listinoArticolo: prezzo IVA compresa di un articolo in un listino
DROP TABLE IF EXISTS listinoArticolo;
CREATE TABLE listinoArticolo (
  id_listinoArticolo BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_articolo BIGINT NOT NULL DEFAULT 0,
  id_listino BIGINT NOT NULL DEFAULT 0,
  prezzoConIvaLA DOUBLE NOT NULL DEFAULT 0,
  UNIQUE (id_articolo, id_listino)
);
INSERT INTO listinoArticolo (id_articolo, id_listino, prezzoConIvaLA) VALUES
  (1, 1, 19.9), (2, 1, 120), (3, 1, 89), (4, 1, 35), (7, 1, 110);

-- taglia: le taglie
DROP TABLE IF EXISTS taglia;
CREATE TABLE taglia (
  id_taglia BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  codice VARCHAR(10) NOT NULL DEFAULT ''
);
INSERT INTO taglia (id_taglia, codice) VALUES (1, 'S'), (2, 'M'), (3, 'L');

-- articoloTaglia: le taglie di una variante (tipi con flgUsaTaglia 2)
DROP TABLE IF EXISTS articoloTaglia;
CREATE TABLE articoloTaglia (
  id_articoloTaglia BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_articoloVariante BIGINT NOT NULL DEFAULT 0,
  id_taglia BIGINT NOT NULL DEFAULT 0
);
INSERT INTO articoloTaglia (id_articoloTaglia, id_articoloVariante, id_taglia) VALUES
  (1, 1, 1), (2, 1, 2), (3, 1, 3), (4, 2, 2), (5, 3, 2);

-- giacenza: quantita di una variante (e della sua taglia, 0 se senza) in un magazzino fisico
DROP TABLE IF EXISTS giacenza;
CREATE TABLE giacenza (
  id_giacenza BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_articoloVariante BIGINT NOT NULL DEFAULT 0,
  id_articoloTaglia BIGINT NOT NULL DEFAULT 0,
  id_magFisico BIGINT NOT NULL DEFAULT 1,
  quantita DOUBLE NOT NULL DEFAULT 0
);
INSERT INTO giacenza (id_articoloVariante, id_articoloTaglia, id_magFisico, quantita) VALUES
  (1, 1, 1, 5), (1, 1, 2, 2), (1, 2, 1, 3), (2, 4, 1, 1), (3, 5, 1, 4), (4, 0, 1, 6), (5, 0, 1, 8);

-- tipoAccessorio: tipi di accessorio
DROP TABLE IF EXISTS tipoAccessorio;
CREATE TABLE tipoAccessorio (
  id_tipoAccessorio BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  descrizione VARCHAR(100) NOT NULL DEFAULT ''
);
INSERT INTO tipoAccessorio (id_tipoAccessorio, descrizione) VALUES (1, 'Borse'), (2, 'Cinture');

-- accessorio: la variante id_articoloVarianteAcc e' un accessorio della variante id_articoloVariante
DROP TABLE IF EXISTS accessorio;
CREATE TABLE accessorio (
  id_accessorio BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_articoloVariante BIGINT NOT NULL DEFAULT 0,
  id_articoloVarianteAcc BIGINT NOT NULL DEFAULT 0,
  id_tipoAccessorio BIGINT NOT NULL DEFAULT 0
);
INSERT INTO accessorio (id_articoloVariante, id_articoloVarianteAcc, id_tipoAccessorio) VALUES (3, 4, 1), (3, 5, 2), (1, 5, 2);

-- caratteristicaArticolo: caratteristiche di un articolo (nome: valore)
DROP TABLE IF EXISTS caratteristicaArticolo;
CREATE TABLE caratteristicaArticolo (
  id_caratteristicaArticolo BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_articolo BIGINT NOT NULL DEFAULT 0,
  nome VARCHAR(100) NOT NULL DEFAULT '',
  valore VARCHAR(255) NOT NULL DEFAULT ''
);
INSERT INTO caratteristicaArticolo (id_articolo, nome, valore) VALUES
  (1, 'Materiale', 'cotone'), (1, 'Lavaggio', '30 gradi'), (2, 'Materiale', 'lana');

-- articoloComponente: un articolo composto contiene quantita dell'articolo id_componente
DROP TABLE IF EXISTS articoloComponente;
CREATE TABLE articoloComponente (
  id_articoloComponente BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_articolo BIGINT NOT NULL DEFAULT 0,
  id_componente BIGINT NOT NULL DEFAULT 0,
  quantita DOUBLE NOT NULL DEFAULT 0
);
INSERT INTO articoloComponente (id_articolo, id_componente, quantita) VALUES (7, 3, 1), (7, 4, 1);

-- lista: liste di valori; numLista 1 = i valori della caratteristica 1
DROP TABLE IF EXISTS lista;
CREATE TABLE lista (
  id_lista BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  numLista INT NOT NULL DEFAULT 0,
  descrizione VARCHAR(100) NOT NULL DEFAULT ''
);
INSERT INTO lista (numLista, descrizione) VALUES (1, 'Rosso'), (1, 'Blu'), (1, 'Nero');

-- nazione: nazioni per codice (I = Italia); flgCee 1 = nella UE; costoSpedizione 0 = quello del parametro
DROP TABLE IF EXISTS nazione;
CREATE TABLE nazione (
  id_nazione VARCHAR(3) NOT NULL PRIMARY KEY,
  descrizione VARCHAR(100) NOT NULL DEFAULT '',
  flgCee INT NOT NULL DEFAULT 0,
  costoSpedizione DOUBLE NOT NULL DEFAULT 0,
  flgAttiva INT NOT NULL DEFAULT 1
);
INSERT INTO nazione (id_nazione, descrizione, flgCee, costoSpedizione) VALUES
  ('I', 'Italia', 1, 0), ('D', 'Germania', 1, 15), ('F', 'Francia', 1, 15), ('CH', 'Svizzera', 0, 25),
  ('USA', 'Stati Uniti', 0, 40);

-- clifor: clienti (flgTipo C) e fornitori (F); flgAzienda 1 = azienda, il nominativo sta in cognome; sconto % sui listini
DROP TABLE IF EXISTS clifor;
CREATE TABLE clifor (
  id_clifor BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  flgTipo CHAR(1) NOT NULL DEFAULT 'C',
  flgAzienda INT NOT NULL DEFAULT 0,
  nome VARCHAR(100) NOT NULL DEFAULT '',
  cognome VARCHAR(100) NOT NULL DEFAULT '',
  codFisc VARCHAR(16) NOT NULL DEFAULT '',
  pIva VARCHAR(11) NOT NULL DEFAULT '',
  indirizzo VARCHAR(100) NOT NULL DEFAULT '',
  numeroCivico VARCHAR(10) NOT NULL DEFAULT '',
  cap VARCHAR(10) NOT NULL DEFAULT '',
  citta VARCHAR(100) NOT NULL DEFAULT '',
  provincia VARCHAR(5) NOT NULL DEFAULT '',
  id_nazione VARCHAR(3) NOT NULL DEFAULT 'I',
  eMail VARCHAR(100) NOT NULL DEFAULT '',
  telefono VARCHAR(30) NOT NULL DEFAULT '',
  cellulare VARCHAR(30) NOT NULL DEFAULT '',
  sconto DOUBLE NOT NULL DEFAULT 0
);

-- destinazioneDiversa: indirizzi di spedizione di un cliente; flgDDDefault 1 = quello predefinito
DROP TABLE IF EXISTS destinazioneDiversa;
CREATE TABLE destinazioneDiversa (
  id_destinazioneDiversa BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_clifor BIGINT NOT NULL DEFAULT 0,
  descrizioneDD VARCHAR(100) NOT NULL DEFAULT '',
  flgDDDefault INT NOT NULL DEFAULT 0,
  pressoDD VARCHAR(100) NOT NULL DEFAULT '',
  indirizzoDD VARCHAR(100) NOT NULL DEFAULT '',
  numeroCivicoDD VARCHAR(10) NOT NULL DEFAULT '',
  capComuneDD VARCHAR(10) NOT NULL DEFAULT '',
  descrizioneComuneDD VARCHAR(100) NOT NULL DEFAULT '',
  provinciaComuneDD VARCHAR(5) NOT NULL DEFAULT '',
  id_nazioneDD VARCHAR(3) NOT NULL DEFAULT ''
);

-- users: utenti del sito; flgValido S/N; id_userProfile: ID_USER_PROFILE_WWW o ID_USER_PROFILE_ML (sola mailing list)
DROP TABLE IF EXISTS users;
CREATE TABLE users (
  id_users BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  login VARCHAR(100) NOT NULL DEFAULT '',
  pwd VARCHAR(100) NOT NULL DEFAULT '',
  flgValido CHAR(1) NOT NULL DEFAULT 'N',
  id_userProfile BIGINT NOT NULL DEFAULT 0,
  id_clifor BIGINT NOT NULL DEFAULT 0,
  eMail VARCHAR(100) NOT NULL DEFAULT '',
  nome VARCHAR(100) NOT NULL DEFAULT '',
  cognome VARCHAR(100) NOT NULL DEFAULT '',
  nominativo VARCHAR(100) NOT NULL DEFAULT '',
  telefono VARCHAR(30) NOT NULL DEFAULT '',
  flgMl INT NOT NULL DEFAULT 0,
  langMl VARCHAR(5) NOT NULL DEFAULT '',
  lang VARCHAR(5) NOT NULL DEFAULT ''
);

-- parametri degli utenti e della posta (SMTP: in prova python3 -m smtpd -n -c DebuggingServer 127.0.0.1:2525)
INSERT INTO parm (nome, testo, numero) VALUES
  ('ID_USER_PROFILE_WWW', '', 10),
  ('ID_USER_PROFILE_ML', '', 20),
  ('SMTP_HOST', '127.0.0.1', 0),
  ('SMTP_PORT', '', 2525),
  ('MAIL_FROM', 'negozio@localhost', 0),
  ('MAIL_REG', 'Grazie per esserti registrato al nostro negozio. Questi sono i tuoi dati di accesso:', 0),
  ('MAIL_ML', 'Grazie per esserti iscritto alla nostra mailing list.', 0);

-- pagamenti: PayPal (API NVP) e decifratura di Banca Sella; in prova il sostituto stubs/payment_gateway.py 8090
INSERT INTO parm (nome, testo, numero) VALUES
  ('PAYPAL_NVP_URL', 'http://127.0.0.1:8090/nvp', 0),
  ('PAYPAL_PAGE_URL', 'http://127.0.0.1:8090/webscr?cmd=_express-checkout&token=', 0),
  ('PAYPAL_USER', 'negozio', 0),
  ('PAYPAL_PWD', 'negozio', 0),
  ('PAYPAL_SIGNATURE', 'negozio', 0),
  ('SELLA_DECRYPT_URL', 'http://127.0.0.1:8090/sella/decrypt', 0);

-- tipoPagamento: flgTipoPagamento 1 bonifico, 2 carta di credito, 3 PayPal, 4 contanti, 5 contrassegno;
-- flgWww 1 = offerto sul sito; flgRitiro / flgSpedizione 1 = per gli ordini ritirati in negozio / spediti
DROP TABLE IF EXISTS tipoPagamento;
CREATE TABLE tipoPagamento (
  id_tipoPagamento BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  descrizione VARCHAR(100) NOT NULL DEFAULT '',
  flgTipoPagamento INT NOT NULL DEFAULT 0,
  flgWww INT NOT NULL DEFAULT 0,
  flgRitiro INT NOT NULL DEFAULT 0,
  flgSpedizione INT NOT NULL DEFAULT 0
);
INSERT INTO tipoPagamento (id_tipoPagamento, descrizione, flgTipoPagamento, flgWww, flgRitiro, flgSpedizione) VALUES
  (1, 'Bonifico bancario', 1, 1, 1, 1), (2, 'Contanti al ritiro', 4, 1, 1, 0), (3, 'PayPal', 3, 1, 1, 1),
  (4, 'Carta di credito', 2, 1, 1, 1), (5, 'Contrassegno', 5, 1, 0, 1), (6, 'POS in negozio', 4, 0, 1, 0);

-- documento: ordini del sito (id_tipoDocumento = parametro ID_DOC_ORDINE_WWW) e altri documenti di un cliente;
-- flgRitiroNegozio 1 = si ritira in negozio, altrimenti si spedisce all'indirizzo ...Sped; id_ivaDoc = IVA delle spese
-- id_documentoPadre: l'ordine da cui e' nato il documento (fattura 22 o ricevuta 23 di un ordine pagato)
-- id_documentoXpay: numero dell'ultima transazione di pagamento con carta; idCrypt: codice del link dell'ordine;
-- noteReso: la richiesta di reso del cliente
DROP TABLE IF EXISTS documento;
CREATE TABLE documento (
  id_documento BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_tipoDocumento BIGINT NOT NULL DEFAULT 0,
  id_clifor BIGINT NOT NULL DEFAULT 0,
  dataDocumento DATE NULL,
  nominativoDocumento VARCHAR(200) NOT NULL DEFAULT '',
  flgStato INT NOT NULL DEFAULT 0,
  flgStatoOrdineWww INT NOT NULL DEFAULT 0,
  flgStatoPrenotazione INT NOT NULL DEFAULT 0,
  flgRitiroNegozio INT NOT NULL DEFAULT 0,
  id_tipoPagamento BIGINT NOT NULL DEFAULT 0,
  flgPagata INT NOT NULL DEFAULT 0,
  flgProcediPagamento INT NOT NULL DEFAULT 0,
  flgWwwRichiedeFattura INT NOT NULL DEFAULT 0,
  speseTrasporto DOUBLE NOT NULL DEFAULT 0,
  id_ivaDoc BIGINT NOT NULL DEFAULT 0,
  note TEXT NOT NULL,
  presso VARCHAR(100) NOT NULL DEFAULT '',
  indirizzoSped VARCHAR(100) NOT NULL DEFAULT '',
  numeroCivicoSped VARCHAR(10) NOT NULL DEFAULT '',
  cittaSped VARCHAR(100) NOT NULL DEFAULT '',
  provinciaSped VARCHAR(5) NOT NULL DEFAULT '',
  capSped VARCHAR(10) NOT NULL DEFAULT '',
  dataPagamento DATE NULL,
  dataTransaction DATE NULL,
  descTransaction VARCHAR(100) NOT NULL DEFAULT '',
  id_documentoPadre BIGINT NOT NULL DEFAULT 0,
  id_documentoXpay BIGINT NOT NULL DEFAULT 0,
  idCrypt VARCHAR(100) NOT NULL DEFAULT '',
  noteReso TEXT NULL
);

-- rigaDocumento: righe di un documento; prezzo unitario IVA esclusa (imponibile) e compresa, sconto %
DROP TABLE IF EXISTS rigaDocumento;
CREATE TABLE rigaDocumento (
  id_rigaDocumento BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_documento BIGINT NOT NULL DEFAULT 0,
  id_articolo BIGINT NOT NULL DEFAULT 0,
  id_articoloVariante BIGINT NOT NULL DEFAULT 0,
  id_articoloTaglia BIGINT NOT NULL DEFAULT 0,
  descrizioneRiga VARCHAR(255) NOT NULL DEFAULT '',
  quantita DOUBLE NOT NULL DEFAULT 0,
  imponibile DOUBLE NOT NULL DEFAULT 0,
  prezzoPubblicoConIva DOUBLE NOT NULL DEFAULT 0,
  sconto DOUBLE NOT NULL DEFAULT 0,
  id_iva BIGINT NOT NULL DEFAULT 0
);

-- parametri del carrello e degli ordini: spese di spedizione IVA compresa (gratis da P_DELIVERY_FREE_ABOVE in su),
-- tipo documento degli ordini del sito, codici IVA (UE / fuori UE), testi delle mail, indirizzo del sito
INSERT INTO parm (nome, testo, numero) VALUES
  ('P_DELIVERY_COST', '', 7.5),
  ('P_DELIVERY_FREE_ABOVE', '', 100),
  ('P_PROCEDI_PAGAMENTO', '', 0),
  ('P_CHECKOUTMSG', 'Per pagare l''ordine apri "I miei ordini" sul nostro sito.', 0),
  ('MAIL_ORDINE', 'Grazie per il tuo ordine.', 0),
  ('ID_DOC_ORDINE_WWW', '', 1),
  ('CODICE_IVA_STD_VEND', '', 1),
  ('CODICE_IVA_ART8', '', 2),
  ('WWW_URL', 'http://localhost:8080', 0);

-- parametri dei resi: testo dell'avviso di reso
INSERT INTO parm (nome, testo, numero) VALUES
  ('MAIL_RESO', 'Richiesta di reso:', 0);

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
INSERT INTO iva (id_iva, descrizione, aliquota) VALUES (1, 'IVA 22%', 22);

-- tipo: tipi di articolo
DROP TABLE IF EXISTS tipo;
CREATE TABLE tipo (
  id_tipo BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  nome VARCHAR(255) NOT NULL DEFAULT ''
);
INSERT INTO tipo (id_tipo, nome) VALUES (1, 'Generico');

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
  metaDesc TEXT NOT NULL
);

-- articoloVariante: varianti di un articolo
DROP TABLE IF EXISTS articoloVariante;
CREATE TABLE articoloVariante (
  id_articoloVariante BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_articolo BIGINT NOT NULL DEFAULT 0,
  codiceVariante VARCHAR(64) NOT NULL UNIQUE,
  nomeV VARCHAR(255) NOT NULL DEFAULT ''
);

-- listinoArticolo: prezzo IVA compresa di un articolo in un listino
DROP TABLE IF EXISTS listinoArticolo;
CREATE TABLE listinoArticolo (
  id_listinoArticolo BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  id_articolo BIGINT NOT NULL DEFAULT 0,
  id_listino BIGINT NOT NULL DEFAULT 0,
  prezzoConIvaLA DOUBLE NOT NULL DEFAULT 0,
  UNIQUE (id_articolo, id_listino)
);

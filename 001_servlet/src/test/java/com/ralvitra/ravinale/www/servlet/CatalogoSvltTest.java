/*
 * Checks the catalog servlet's lists, paging, back navigation, detail page and size stock answer
 * on rows inserted once for the whole class. Type padre has the child figlio, and altro stands
 * apart. Under figlio, one hidden article and one web-excluded article must stay out of every
 * list. The local run returns its request with the forwarded page stored as attribute "jsp".
 */
package com.ralvitra.ravinale.www.servlet;

import static org.junit.jupiter.api.Assertions.*;

import com.ralvitra.WebTest;
import com.ralvitra.art.ArticoloTaglia;
import com.ralvitra.art.ArticoloVariante;
import com.ralvitra.art.Tipo;
import com.ralvitra.util.Vectumerator;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class CatalogoSvltTest extends WebTest {
    static long padre, figlio, altro, art, v1, v2, v3, vAltro, at, senzaVarianti;
    static int n;
    /**
     * With nanoTime ending in 12345678, k is "K12345678", and n makes the codes K123456781,
     * K123456782 and so on, unique within the run.
     */
    static String k = "K" + System.nanoTime() % 100000000;

    /**
     * Inserts an article of type tipo with the flgNascondi and flgEscludiWeb values given, and
     * returns its generated id.
     */
    static long articolo(long tipo, int nascondi, int escludi) throws Exception {
        return sql("insert into articolo (codice, nome, id_tipo, metaDesc, flgNascondi, flgEscludiWeb) values (?, 'A', ?, '', ?, ?)",
                k + (++n), tipo, nascondi, escludi);
    }

    static long variante(long articolo) throws Exception {
        return sql("insert into articoloVariante (id_articolo, codiceVariante, nomeV) values (?, ?, 'V')", articolo, k + (++n));
    }

    @BeforeAll
    static void righe() throws Exception {
        padre = sql("insert into tipo (nome, flgUsaTaglia, flgUsaVarianti) values ('P', 2, 1)");
        figlio = sql("insert into tipo (nome, id_tipoPadre, flgUsaTaglia, flgUsaVarianti) values ('F', ?, 0, 1)", padre);
        altro = sql("insert into tipo (nome, flgUsaTaglia, flgUsaVarianti) values ('X', 1, 1)");
        art = articolo(figlio, 0, 0);
        v1 = variante(art);
        v2 = variante(art);
        // v3 belongs to an article placed directly under padre, not under figlio.
        v3 = variante(articolo(padre, 0, 0));
        // These two variants belong to a hidden article and a web-excluded article, and no list
        // may show them.
        variante(articolo(figlio, 1, 0));
        variante(articolo(figlio, 0, 1));
        vAltro = variante(articolo(altro, 0, 0));
        // An article with no variants. It is also used below as a component of art.
        senzaVarianti = articolo(altro, 0, 0);
        at = sql("insert into articoloTaglia (id_articoloVariante, id_taglia) values (?, 1)", v1);
        // v1 in size at has 5 pieces in store 1 and 2 in store 2, so 7 in all.
        sql("insert into giacenza (id_articoloVariante, id_articoloTaglia, id_magFisico, quantita) values (?, ?, 1, 5), (?, ?, 2, 2)", v1, at, v1, at);
        sql("insert into accessorio (id_articoloVariante, id_articoloVarianteAcc, id_tipoAccessorio) values (?, ?, 1)", v1, v3);
        sql("insert into caratteristicaArticolo (id_articolo, nome, valore) values (?, 'Materiale', 'lana')", art);
        sql("insert into articoloComponente (id_articolo, id_componente, quantita) values (?, ?, 2)", art, senzaVarianti);
    }

    /**
     * Maps Tipo to id_tipo and anything else to the variant id, so lists compare as plain ids.
     */
    static List<Long> ids(Object list) {
        return ((List<?>) list).stream().map(o -> o instanceof Tipo t ? t.getId_tipo() : ((ArticoloVariante) o).getId_articoloVariante())
                .collect(Collectors.toList());
    }

    MockHttpServletRequest run(String... params) throws Exception {
        MockHttpServletRequest req = req(params);
        req.setAttribute("jsp", run(new CatalogoSvlt(), req).getForwardedUrl());
        return req;
    }

    @Test
    void elencoSoloVisibiliDelTipoESottotipi() throws Exception {
        // Searching padre must list the variants of its own articles and of figlio's visible ones,
        // v1, v2 and v3, with padre and figlio in listaPadri.
        MockHttpServletRequest r = run("cmd", "search", "id_tipoSel", "" + padre);
        assertEquals("/articoloVarianteCR.jsp", r.getAttribute("jsp"));
        assertEquals(List.of(v1, v2, v3), ids(r.getAttribute("list")));
        assertEquals(List.of(padre, figlio), ids(r.getAttribute("listaPadri")));
        assertEquals(List.of(padre, figlio), ids(run("cmd", "search", "id_tipoSel", "" + figlio).getAttribute("listaPadri")));
        // With no type, listaPadri holds the top types (padre, altro) but not figlio.
        r = run("cmd", "search");
        assertTrue(ids(r.getAttribute("listaPadri")).containsAll(List.of(padre, altro)));
        assertFalse(ids(r.getAttribute("listaPadri")).contains(figlio));
        assertTrue(ids(r.getAttribute("list")).containsAll(List.of(v1, v3, vAltro)));

        // Two rows per page, page 2: only v3 is left, while the total stays 3.
        r = run("cmd", "search", "id_tipoSel", "" + padre, "pageRow", "2", "pageNumber", "2");
        assertEquals(List.of(v3), ids(r.getAttribute("list")));
        assertEquals(3, ((Vectumerator<?>) r.getAttribute("list")).getTotNumberOfRecords());

        // "back" must return the earlier padre list with pageNumber "2".
        r = run("cmd", "search", "act", "back");
        assertEquals(List.of(v1, v2, v3), ids(r.getAttribute("list")));
        assertEquals("2", r.getAttribute("pageNumber"));

        // searchAv on figlio lists only the visible v1 and v2.
        assertEquals(List.of(v1, v2), ids(run("cmd", "searchAv", "id_tipo", "" + figlio).getAttribute("list")));
    }

    @Test
    void dettaglio() throws Exception {
        // The variant detail must give the variant page, the sibling variants v1 and v2, imgNumber
        // back, an empty msg, and exactly one accessory, characteristic, component and size.
        MockHttpServletRequest r = run("cmd", "md", "id_articoloVariante", "" + v1, "act", "zoom", "imgNumber", "2");
        assertEquals("/articoloVariante.jsp", r.getAttribute("jsp"));
        assertEquals(v1, ((ArticoloVariante) r.getAttribute("bean")).getId_articoloVariante());
        assertEquals(List.of(v1, v2), ids(r.getAttribute("listaArticoliVariante")));
        assertEquals("2", r.getAttribute("imgNumber"));
        assertEquals("", r.getAttribute("msg"));
        for (String lista : new String[] {"listaAccessori", "listaCaratteristicheArticolo", "listaArticoloComponenti", "listaTaglieArticolo"})
            assertEquals(1, ((List<?>) r.getAttribute(lista)).size(), lista);
        // vAltro has no sizes, so listaTaglieArticolo must be absent.
        assertNull(run("cmd", "md", "id_articoloVariante", "" + vAltro).getAttribute("listaTaglieArticolo"));

        // An article id shows its first variant. An article without variants goes to articolo.jsp
        // instead.
        r = run("cmd", "md", "id_articolo", "" + art);
        assertEquals(v1, ((ArticoloVariante) r.getAttribute("bean")).getId_articoloVariante());
        assertEquals("/articolo.jsp", run("cmd", "md", "id_articolo", "" + senzaVarianti).getAttribute("jsp"));
    }

    @Test
    void giacenzaTaglia() throws Exception {
        // The body must be the stock over all stores, 5+2 = 7, while store 1 alone still reads 5.
        MockHttpServletRequest req = req("cmd", "aggiornaQuantitaTaglie", "id_articoloTaglia", "" + at);
        assertEquals("7", run(new CatalogoSvlt(), req).getContentAsString());
        ArticoloTaglia t = new ArticoloTaglia(AP);
        t.findByPrimaryKey(at);
        assertEquals(5, t.getQuantitaAtByMagFisico(1L));
    }
}

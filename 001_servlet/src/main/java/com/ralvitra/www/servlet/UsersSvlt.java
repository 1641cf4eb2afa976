package com.ralvitra.www.servlet;

import com.ralvitra.servlet.AbCrudSvlt;

/**
 * Base della servlet degli utenti del sito: registrazione, mailing list e profilo stanno nella sottoclasse;
 * qui il CRUD di AbCrudSvlt (pagina del bean: users.jsp).
 */
public abstract class UsersSvlt extends AbCrudSvlt
{
}

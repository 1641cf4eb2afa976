package com.ralvitra.anag;

import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.CRAdapter;

/**
 * Criteri di ricerca degli utenti.
 */
public class UsersCR extends CRAdapter
{
	public UsersCR(ApplParmFull apFull)
	{
		super(apFull);
	}
}

/*
 * Specialises the generic cart servlet for the web shop. Its after-hooks send each cart action to
 * a catalogue forward or to a page. It also builds cart entries from request ids, records an order
 * document with one line per cart item, works out delivery cost and registers or updates
 * customers. The base class drives the flow and calls these overrides. Data passes between steps
 * through request attributes such as "bean", the order under PROP_ORDER and the country and
 * payment lists read by the pages, and through session attributes for the logged user and a saved
 * request.
 */
package com.ralvitra.ravinale.www.servlet;

import com.ralvitra.anag.Cliente;
import com.ralvitra.anag.Clifor;
import com.ralvitra.anag.DestinazioneDiversa;
import com.ralvitra.anag.Nazione;
import com.ralvitra.anag.TipoPagamento;
import com.ralvitra.art.Articolo;
import com.ralvitra.art.ArticoloTaglia;
import com.ralvitra.art.ArticoloVariante;
import com.ralvitra.cart.AcCartObject;
import com.ralvitra.cart.Cart;
import com.ralvitra.cart.CartItem;
import com.ralvitra.common.Users;
import com.ralvitra.contab.Documento;
import com.ralvitra.contab.DocumentoCR;
import com.ralvitra.contab.RigaDocumento;
import com.ralvitra.db.ApplParmFull;
import com.ralvitra.db.ResParm;
import com.ralvitra.servlet.SavedHttpRequest;
import com.ralvitra.util.AbMessages;
import com.ralvitra.util.CodiceFiscale;
import com.ralvitra.util.DoubleOperator;
import com.ralvitra.util.Vectumerator;

import java.sql.Date;
import java.util.Enumeration;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CartSvlt extends com.ralvitra.www.servlet.CartSvlt {
	private static final long serialVersionUID = -1138852541428884366L;

	/**
	 * Forwards to the catalogue servlet after an item is added. When the "cal" value is "list",
	 * the catalogue repeats its search listing; otherwise it shows the detail of the item whose id
	 * came in as "id". Forward failures are only passed to handleDebug.
	 */
	protected void afterAddItem( HttpServletRequest req, HttpServletResponse res ) {
		try {

			if( getCal( req ).equals( "list" ) ) {
				req.setAttribute( "cmd", "search" );
				req.setAttribute( "act", "listaArticoli" );
				RequestDispatcher rd = this.getServletContext().getRequestDispatcher( "/Catalogo.abl" );
				rd.forward( req, res );
			} else {
				req.setAttribute( "cmd", "md" );
				req.setAttribute( "act", "" );
				req.setAttribute( "id_articoloColore", getRequestParameter( req, "id" ) );
				RequestDispatcher rd = this.getServletContext().getRequestDispatcher( "/Catalogo.abl" );
				rd.forward( req, res );
			}

		} catch( Exception e ) {
			handleDebug( e );
		}

	}

	/**
	 * Renders cart.jsp once the base class has checked the cart.
	 */
	protected void  afterCheckCart( HttpServletRequest req, HttpServletResponse res ) {
		setJspPageRelative( "cart.jsp", req );
		try {
			callJsp( req, res );
		} catch( Exception e ) {
			handleDebug( e );
		}

	}

	/**
	 * Before checkOut.jsp is rendered, the request receives the active countries in the request
	 * language and the web payment types filtered by the cart's pickup flag.
	 */
	protected void  afterCheckOut( HttpServletRequest req, HttpServletResponse res ) {
		ApplParmFull apFull = getApFull( req );
		Cart cart = getCart( req );

		req.setAttribute( "listaNazioni", new Nazione( apFull ).findAllAttive( getLang( req ) ) );
		req.setAttribute( "listaTipoPagamento", new TipoPagamento( getApFull( req ) ).findPagamentiWww( cart.getFlgPickup() ) );
		setJspPageRelative( "checkOut.jsp", req );
		try {
			callJsp( req, res );
		} catch( Exception e ) {
			handleDebug( e );
		}
	}

	/**
	 * After the cart is emptied, the home page is reached by a plain forward rather than through
	 * callJsp.
	 */
	protected void  afterDeleteCart( HttpServletRequest req, HttpServletResponse res ) {
		setJspPageRelative( "index.jsp", req );
		RequestDispatcher rd;
		try {
			rd = this.getServletContext().getRequestDispatcher( getJspPage( req ) );
			rd.forward( req, res );
		} catch( Exception e ) {
			handleDebug( e );
		}
	}

	/**
	 * Item removal ends by re-running checkCart, so the same cart page flow as a direct check
	 * follows.
	 */
	protected void  afterDeleteItem( HttpServletRequest req, HttpServletResponse res ) {
		try {
			checkCart( req, res );
		} catch( Exception e ) {
			handleDebug( e );
		}

	}

	/**
	 * Item modification also ends in checkCart.
	 */
	protected void  afterModifyItems( HttpServletRequest req, HttpServletResponse res ) {
		try {
			checkCart( req, res );
		} catch( Exception e ) {
			handleDebug( e );
		}

	}

	/**
	 * These page getters return null; the matching after-hooks here choose their page themselves.
	 */
	protected String getCheckCartJspPage( HttpServletRequest req ) {
		return null;

	}

	protected String getCheckOutJspPage( HttpServletRequest req ) {
		return null;

	}

	protected String getDeleteItemJspPage( HttpServletRequest req ) {
		return null;

	}

	protected String getModifyItemJspPage( HttpServletRequest req ) {
		return null;

	}

	/**
	 * Returns a new anag Users object built on the servlet-wide application parameters rather than
	 * the request's.
	 */
	protected Users getUser( HttpServletRequest req ) {

		return new com.ralvitra.anag.Users( this.getApFull() );

	}

	/**
	 * Shows the order that recordOrder left on the request through documento.jsp.
	 */
	protected void afterOrderRecorded( HttpServletRequest req, HttpServletResponse res ) {

		forceJspPageRelative( "documento.jsp", req );
		callJsp( req, res );

	}

	@Override
	protected ResParm sendLostPasswordMessage( HttpServletRequest req, HttpServletResponse res ) {
		return super.sendLostPasswordMessage( req, res );
	}

	/**
	 * Availability is not checked here; getCartObject checks stock for sizes and variants when it
	 * builds the entry.
	 */
	protected boolean checkAvailability( HttpServletRequest req ) {
		return true;
	}

	protected void logOn( HttpServletRequest req, HttpServletResponse res ) {
		ApplParmFull apFull = getApFull( req );

		try {

			String jspPage = "/checkOut.jsp";

			if( jspPage.isEmpty() ) {
				jspPage = getJspHomePage( req );
			}

			// Nothing is rendered when no login name is sent.
			if( !getLogin( req ).isEmpty() ) {
				// A result of 5 from checkLoginName is the only one treated as a successful logon;
				// any other value shows the login-failure message.
				if( checkLoginName( req, res ) == 5 ) {
					// controllo se vengo da un link
					if( isFirstAccess( req ) ) {

						// sso
						SavedHttpRequest shr = (SavedHttpRequest) req.getSession().getAttribute( "savedHttpRequest" );
						// The request is saved in the session only once, so a later pass keeps the
						// first URI, parameters and attributes.
						if( shr == null ) {
							shr = new SavedHttpRequest();
							shr.setCompleteRequestedURI( req.getRequestURI() );
							shr.setServletPath( req.getServletPath() );
							shr.setAllParametersNAttributes( req );
							req.getSession().setAttribute( "savedHttpRequest", shr );
						}
						// Forwards to the page named by getCheckCCPage while the saved request
						// waits in the session.
						forceJspPageRelative( getCheckCCPage(), req );

						RequestDispatcher rd = this.getServletContext().getRequestDispatcher( this.getJspPage( req ) );
						rd.forward( req, res );
					} else {

						HttpSession session = req.getSession();


						com.ralvitra.anag.Users users = (com.ralvitra.anag.Users) session.getAttribute( "utenteLogon" );
						// Only users linked to a client (id other than 0) get their order list,
						// found through a criteria object holding that client id.
						if( users.getId_clifor() != 0 ) {
							DocumentoCR CR = new DocumentoCR();
							CR.setId_clifor( users.getId_clifor() );

							// lista ordini
							req.setAttribute( "list", new Documento( apFull ).findByCR( CR, 0, 0 ) );
						}
						req.setAttribute( "listaNazioni", new Nazione( apFull ).findAllAttive( getLang( req ) ) );
						req.setAttribute( "listaTipoPagamento", new TipoPagamento( getApFull( req ) ).findPagamentiWww( getCart( req ).getFlgPickup() ) );

						// A "thePage" parameter overrides the default /checkOut.jsp target.
						String thePage = getRequestParameter( req, "thePage" );
						if( thePage.isEmpty() ) {
							setJspPageRelative( jspPage, req );
						} else {
							setJspPageRelative( thePage, req );
						}
						callJsp( req, res );
					}

				} else {
					sendMessage( req, AbMessages.getMessage( getLang( req ), AbMessages.LOGIN_FAIL ) );
					String thePage = getRequestParameter( req, "thePage" );
					if( thePage.isEmpty() ) {
						setJspPageRelative( jspPage, req );
					} else {
						setJspPageRelative( thePage, req );
					}
					callJsp( req, res );
				}
			}
		} catch( Exception e ) {
			// On any error the exception message is shown and the page named by "cal" is rendered.
			handleDebug( e );
			sendMessage( req, e.getMessage() );
			setJspPageRelative( getCal( req ), req );
			callJsp( req, res );

		}
	}

	/**
	 * Builds the cart entry from the request. An "id" parameter carries either "av_" followed by a
	 * variant id or a plain article id; without it, separate article, variant and size ids are
	 * read. Example: id=av_42 gives variant 42 and leaves the article and size ids at 0.
	 */
	public AcCartObject getCartObject( HttpServletRequest req ) throws Exception {
		ApplParmFull apFull = getApFull( req );

		String l_id = getRequestParameter( req, "id" );
		long l_id_articolo = 0;
		long l_id_articoloVariante = 0;
		long l_id_articoloTaglia = 0;
		// "av_<id>" identifica una variante, altrimenti un articolo
		if( !l_id.isEmpty() ) {
			if( l_id.indexOf( "av_" )>=0 ) {
				l_id_articoloVariante = Long.parseLong( l_id.substring( 3 ) );
				req.setAttribute( "id_articoloVariante", l_id_articoloVariante );
			} else {
				l_id_articolo = Long.parseLong( l_id );
				req.setAttribute( "id_articolo", l_id_articolo );
			}
		} else {
			l_id_articolo = getRequestLongParameter( req, "id_articolo" );
			l_id_articoloVariante = getRequestLongParameter( req, "id_articoloVariante" );
			l_id_articoloTaglia = getRequestLongParameter( req, "id_articoloTaglia" );
		}
		// A missing or zero "qt" means one unit.
		double l_quantity =  getRequestDoubleParameter( req, "qt" );
		if( l_quantity == 0 ) {
			l_quantity = 1;
		}

		// A size id beats a variant id, which beats an article id. Sizes and variants are added
		// only when their quantity in physical warehouse 1 is positive, otherwise null is
		// returned. Articles are added without a stock check.
		if( l_id_articoloTaglia > 0 ) {
			ArticoloTaglia at = new ArticoloTaglia( apFull );
			at.findByPrimaryKey( l_id_articoloTaglia );
			if( at.getQuantitaAtByMagFisico( 1L ) > 0 ) {
				// For a size, the request bean is its parent variant, not the size itself.
				req.setAttribute( "bean", at.getArticoloVariante() );
				return new AcCartObject( ArticoloTaglia.class, at.getItemId(), l_quantity );
			} else {
				return null;
			}
		} else {
			if( l_id_articoloVariante > 0 ) {
				ArticoloVariante av = new ArticoloVariante( apFull );
				av.findByPrimaryKey( l_id_articoloVariante );

				if( av.getQuantitaAvByMagFisico( 1 ) > 0 ) {
					req.setAttribute( "bean", av );
					return new AcCartObject( ArticoloVariante.class, av.getItemId(), l_quantity );
				} else {
					return null;
				}
			} else {
				Articolo bean = new Articolo( apFull );
				bean.findByPrimaryKey( l_id_articolo );

				req.setAttribute( "bean", bean );
				return new AcCartObject( Articolo.class, bean.getItemId(), l_quantity );
			}
		}
	}

	/**
	 * Records the logged user's cart as an order document, adds its lines, saves again and mails a
	 * confirmation. All of this runs inside a block synchronized on the servlet instance, so
	 * concurrent checkouts run one at a time.
	 */
	protected ResParm recordOrder( HttpServletRequest req, HttpServletResponse res ) {
		ApplParmFull apFull = getApFull( req );
		ResParm rp = new ResParm( true );

		synchronized( this ) {
			try {

				System.out.println( "record ORDINE  ----------------------------" );

				Cart cart = getCart( req );

				if( rp.getStatus() ) {

					com.ralvitra.anag.Users utente = (com.ralvitra.anag.Users) getLoginUser( req );

					// The order document type comes from the ID_DOC_ORDINE_WWW application
					// parameter.
					long l_id_tipoOrdine = this.getParm("ID_DOC_ORDINE_WWW").getNumeroLong();

					// record order
					Documento ordine = new Documento( apFull );
					ordine.setId_tipoDocumento( l_id_tipoOrdine );
					ordine.setFlgStato( 1L );
					ordine.setId_clifor( utente.getId_clifor() );
					ordine.setDataDocumento(new Date(new java.util.Date().getTime()));
					
					ordine.setNominativoDocumento( utente.getDescrizione() );
					ordine.setFlgRitiroNegozio( cart.getFlgPickup() );
					
					// When the client's country has the EEC flag 1, shipping is the net extra cost
					// plus the net delivery cost, with the standard sales VAT code. Otherwise the
					// VAT-inclusive costs are used with the CODICE_IVA_ART8 code. Example: extra 2
					// and delivery 8 give shipping 10, taken from the net or gross getters.
					if( ordine.getClifor().getNazione().getFlgCee() == 1l ) {
						DoubleOperator spese = new DoubleOperator(cart.getMoreCost() );
						spese.add( cart.getDeliveryCost() );
						ordine.setSpeseTrasporto( spese.getResult() );
						ordine.setId_ivaDoc( this.getParm("CODICE_IVA_STD_VEND").getNumeroLong() );
					} else {
						DoubleOperator spese = new DoubleOperator(cart.getMoreCostWVat() );
						spese.add( cart.getDeliveryCostWVat() );
						ordine.setSpeseTrasporto( spese.getResult() );
						ordine.setId_ivaDoc( this.getParm( "CODICE_IVA_ART8" ).getNumeroLong() );
					}

					if( req.getParameter( "note" )!=null && !req.getParameter( "note" ).equals( "" ) ) {
						ordine.setNote( req.getParameter( "note" ) );
					}
					
					
					ordine.setFlgStatoOrdineWww( 0L );
					ordine.setFlgPagata( 0 );

					if( ordine.isOrdineWwwFatturaObbligatoria() ) { 
						ordine.setFlgWwwRichiedeFattura( 1L );
					}
					

					

					// pagamento
					long l_id_tipoPagamento = getRequestLongParameter( req, "id_tipoPagamento" );
					// A missing payment type falls back to id 1.
					if( l_id_tipoPagamento == 0 ) {
						l_id_tipoPagamento = 1;
					}
					ordine.setId_tipoPagamento( l_id_tipoPagamento );
					
					// The proceed-to-payment flag is set only when the Cart.P_PROCEDI_PAGAMENTO
					// parameter equals 1.
					if( getParm( Cart.P_PROCEDI_PAGAMENTO ).getNumeroLong()==1 ) {
						ordine.setFlgProcediPagamento( 1L );
					}


					long ckDestinazioneDiversa = getRequestLongParameter( req, "ckDestinazioneDiversa" );
					// The request value is replaced by 1. The shipping address is therefore copied
					// from the client's first alternate destination whenever that destination has
					// a positive id.
					ckDestinazioneDiversa = 1L;
					DestinazioneDiversa dd = utente.getClifor().getDestinazioneDiversa( 0 );
					if( ckDestinazioneDiversa == 1  &&  dd.getId_destinazioneDiversa()>0 ) {
						ordine.setPresso( dd.getPressoDD() );
						ordine.setIndirizzoSped( dd.getIndirizzoDD() );
						ordine.setNumeroCivicoSped( dd.getNumeroCivicoDD() );
						ordine.setCittaSped( dd.getDescrizioneComuneDD() );
						ordine.setProvinciaSped( dd.getProvinciaComuneDD() );
						ordine.setCapSped( dd.getCapComuneDD() );
						System.out.println( "Destinazione diversa :" + ordine.getPresso() );
					}


					// The header is saved before lines are added. The loop stops after the first
					// failed save, and items with quantity 0 or less are skipped.
					rp = ordine.save();

					// registrare righe articoli
					Enumeration<CartItem> enu = cart.getItems();
					while( rp.getStatus() && enu.hasMoreElements() ) {

						CartItem ci = enu.nextElement();
						if( ci.getQuantity() > 0 ) {
							RigaDocumento rigaOrdine = new RigaDocumento( apFull );
							// Size and variant lines take the cart's VAT-inclusive price for this
							// user, while plain article lines take the base list price as taxable
							// amount. All three take the discount percentage for the order's
							// client.
							if( ci.getDbItem() instanceof ArticoloTaglia ) {
								ArticoloTaglia at = (ArticoloTaglia) ci.getDbItem();
								rigaOrdine.setId_articolo( at.getId_articolo() );
								rigaOrdine.setId_articoloVariante( at.getId_articoloVariante() );
								rigaOrdine.setId_articoloTaglia( at.getId_articoloTaglia() );
								rigaOrdine.setQuantita( ci.getQuantity() );
								rigaOrdine.setPrezzoPubblicoConIva( ci.getPriceWVat( utente.getId_users() ) );
								rigaOrdine.setSconto( at.getArticolo().getPrezzoArticolo( ordine.getClifor() ).getPercSconto() );
								rigaOrdine.setDescrizioneRiga( rigaOrdine.getArticoloVariante().getDescrizioneCompleta() + " - " + rigaOrdine.getArticolo().getDescrizione() + " Taglia " + rigaOrdine.getArticoloTaglia().getTaglia().getCodice());

								// Line VAT follows the same EEC rule as the header: the article's
								// own code inside, CODICE_IVA_ART8 outside.
								if( ordine.getClifor().getNazione().getFlgCee() == 1l ) {
									rigaOrdine.setId_iva( at.getArticolo().getId_iva() );
								} else {
									rigaOrdine.setId_iva( this.getParm( "CODICE_IVA_ART8" ).getNumeroLong() );
								}

							} else if( ci.getDbItem() instanceof ArticoloVariante ) {
								ArticoloVariante av = (ArticoloVariante) ci.getDbItem();
								rigaOrdine.setId_articolo( av.getId_articolo() );
								rigaOrdine.setId_articoloVariante( av.getId_articoloVariante() );
								rigaOrdine.setQuantita( ci.getQuantity() );
								rigaOrdine.setPrezzoPubblicoConIva( ci.getPriceWVat( utente.getId_users() ) );
								rigaOrdine.setSconto( av.getArticolo().getPrezzoArticolo( ordine.getClifor() ).getPercSconto() );
								rigaOrdine.setDescrizioneRiga( rigaOrdine.getArticoloVariante().getDescrizioneCompleta() + " - " + rigaOrdine.getArticolo().getDescrizione() );


								if( ordine.getClifor().getNazione().getFlgCee() == 1l ) {
									rigaOrdine.setId_iva( av.getArticolo().getId_iva() );
								} else {
									rigaOrdine.setId_iva( this.getParm( "CODICE_IVA_ART8" ).getNumeroLong() );
								}


							} else {

								Articolo articolo = (Articolo) ci.getDbItem();
								rigaOrdine.setId_articolo( articolo.getId_articolo() );
								rigaOrdine.setQuantita( ci.getQuantity() );
								rigaOrdine.setImponibile( articolo.getPrezzoArticolo( ordine.getClifor() ).getPrezzoBase() );
								rigaOrdine.setSconto( articolo.getPrezzoArticolo( ordine.getClifor() ).getPercSconto() );
								rigaOrdine.setDescrizioneRiga( rigaOrdine.getArticolo().getDescrizioneCompleta() );

								// Plain article lines keep the article's VAT code whatever the
								// client's country.
								rigaOrdine.setId_iva( articolo.getId_iva() );
							}
							rp = Documento.addRigaDocumento( ordine, rigaOrdine );
						}
					}


					// Email per stati e warning  ____________________________________________________________
					ordine.setFlgStato( 1L );
					ordine.setFlgStatoOrdineWww( 0L );
					ordine.setFlgStatoPrenotazione( 0L );
					ordine.setNote( ( ordine.getNote().isEmpty() ? "" : ordine.getNote() + " - " ) + "Tel. :" + ordine.getClifor().getTelefono() + " - Email: " + ordine.getClifor().getEMail() );
					if( rp.getStatus() ) {
						rp = ordine.save();
					}
					// registrato keeps the save result before rp is replaced by the mail result.
					boolean registrato = rp.getStatus();
					if( rp.getStatus() ) {
						rp = ordine.sendOrderMailMessageRavinale( utente.getLang(), true, true, false );
					}
					System.out.println( "fine record ORDINE  ############" );

					// A mail failure after a successful save is turned back into success, and the
					// message is kept so the caller still sees it.
					if( registrato && !rp.getStatus() ) {
						sendMessage( req, "Ordine registrato ma non è stato possibile inviare email di conferma: " + rp.getMsg() );
						rp.setStatus( true );
						rp.setMsg( "Ordine registrato ma non è stato possibile inviare email di conferma: " + rp.getMsg() );
					}

					// The order, its lines and the payment types for its pickup flag are left on
					// the request for documento.jsp.
					req.setAttribute( PROP_ORDER, ordine );
					req.setAttribute( "righeDocumento", ordine.findRigheDocumento( 0, 0 ) );

					TipoPagamento tp = new TipoPagamento( apFull );
					Vectumerator<TipoPagamento> vec = tp.findPagamentiWww( ordine.getFlgRitiroNegozio() );
					req.setAttribute( "listaTipoPagamento", vec );
					forceJspPageRelative( "documento.jsp", req );
				} else {
					req.setAttribute( "listaNazioni", new Nazione( apFull ).findAllAttive( getLang( req ) ) );
				}
				
			} catch( Exception e ) {
				// Errors are logged and shown on the request; rp is returned with whatever status
				// it last held.
				handleDebug( e );
				sendMessage( req, "CheckOut: record order error: " + e.getMessage() );
			}

		}
		return rp;
	}

	/**
	 * 
	 * call the home page 
	 */

	protected String getJspHomePage( HttpServletRequest req ) {

		return "index.jsp";
	}

	/** 
	 * send feedback mail message to user 
	 */
	protected ResParm sendCheckOutMessage( HttpServletRequest req, HttpServletResponse res ) {

		// The order must already be on the request under PROP_ORDER. Mail is sent only for payment
		// types whose flag is 2 or 3; others return success without mailing.
		Documento ordine = (Documento) req.getAttribute(PROP_ORDER);
		ResParm rp = new ResParm( true );
		if( ordine.getTipoPagamento().getFlgTipoPagamento() == 2 || ordine.getTipoPagamento().getFlgTipoPagamento() == 3 ) {
			rp = ordine.sendOrderMailMessage( this.getLang( req ), true, true, false );
		}
		return rp;
	}

	protected double getDeliveryCost( HttpServletRequest req, Cart cart ) {

		// Delivery is free when the cart's VAT-inclusive total reaches the
		// Cart.P_DELIVERY_FREE_ABOVE parameter. Below it, a logged user with DB state 1 pays their
		// country's shipping cost, falling back to Cart.P_DELIVERY_COST when that cost is 0;
		// anyone else pays Cart.P_DELIVERY_COST. Example: threshold 100, total 80, country cost 0
		// and parameter 7 give 7.
		double totCart = cart.getTotPriceVAT();

		if( totCart >= this.getParm( Cart.P_DELIVERY_FREE_ABOVE ).getNumeroDouble() ) {
			return 0;
		}


		double delivCost = 0;

		// controllo se sono loggato
		com.ralvitra.anag.Users user = (com.ralvitra.anag.Users) this.getLoginUser( req );

		if( user!=null && user.getDBState() == 1 ) {
			delivCost = user.getClifor().getNazione().getCostoSpedizione();
			if( delivCost == 0 ) {
				delivCost = this.getParm( Cart.P_DELIVERY_COST ).getNumeroDouble();
			}
		} else {
			delivCost = this.getParm( Cart.P_DELIVERY_COST ).getNumeroDouble();
		}

		return delivCost;


	}

	/**
	 * Sets the logged client's country from "id_nazione", saves it and reruns checkout with the
	 * checkout command and cart attributes. Without a logged user in DB state 1, the home page is
	 * shown instead.
	 */
	public void _aggiornaNazione( HttpServletRequest req, HttpServletResponse res ) {
		com.ralvitra.anag.Users user = (com.ralvitra.anag.Users) this.getLoginUser( req );
		if( user!=null && user.getDBState() == 1 ) {
			Clifor clifor = user.getClifor();
			clifor.setId_nazione( getRequestParameter( req, "id_nazione" ) );
			clifor.save();

			req.setAttribute( "cmd", CMD_CHECKOUT );
			req.setAttribute( "act", ATTR_CART );
			this.checkOut( req, res );
		} else {
			forceJspPage( "/index.jsp", req );
			callJsp( req, res );
		}
	}

	/**
	 * Adds the "aggiornaNazione" command; every other command goes to the base class.
	 */
	protected void otherCommands( HttpServletRequest req, HttpServletResponse res ) {
		if( getCmd( req ).equals( "aggiornaNazione" ) ) {
			_aggiornaNazione( req, res );
		} else {
			super.otherCommands( req, res );
		}
	}

	/**
	 * Checks registration data in order: duplicate login, duplicate e-mail, duplicate tax code,
	 * duplicate VAT number, the formal tax-code check, then an 11-character VAT number. Each
	 * failing check returns false with its message. An e-mail already owned by a mailing-list user
	 * is not an error: that user's id is passed on, so saveUserAndClifor turns the record into a
	 * web user.
	 */
	protected ResParm saveUser(	HttpServletRequest req, HttpServletResponse res ) {
		ApplParmFull apFull = getApFull( req );
		ResParm rp = new ResParm( true );

		com.ralvitra.anag.Users bean = (com.ralvitra.anag.Users) getLoginUser( req );
		fillObject( req, bean );
		Cliente cli = new Cliente( apFull );
		fillObject( req, cli );
		bean.setClifor( cli );
		String msg = "Impossibile Registrare un nuovo utente:";

		if( bean.isLogonDuplicated() ) {
			msg += " Login già presente in archivio";
			rp.setStatus( false );
			rp.setMsg( msg );
			return rp;
		} else if( bean.isEmailDuplicated() ) {
			com.ralvitra.anag.Users userMl = new com.ralvitra.anag.Users( apFull );
			userMl.findUsersByEmail( bean.getEMail() );
			if( userMl.getId_userProfile() == bean.getIdUserProfileMailingList() ) {
				req.setAttribute( "id_users", String.valueOf( userMl.getId_users() ) );
				req.setAttribute( "flgValido", "S" );
				req.setAttribute( "id_userProfile", bean.getIdUserProfileWww() );
				rp = saveUserAndClifor( req, res );
			} else {
				msg += " Email già presente in archivio";
				forceMessage( req, msg );
				req.setAttribute( "bean", bean );
				rp.setStatus( false );
				rp.setMsg( msg );
			}
		} else if( cli.isCodFiscDuplicated() ) {
			msg += " Codice Fiscale già presente in archivio";
			rp.setStatus( false );
			rp.setMsg( msg );
			return rp;
		} else if( cli.isPIvaDuplicated() ) {
			msg += " Partita Iva già presente in archivio";
			rp.setStatus( false );
			rp.setMsg( msg );
			return rp;
		} else if( !cli.getCodFisc().isEmpty() && !CodiceFiscale.controlloFormale( cli.getCodFisc() ) ) {
			msg += " Il codice fiscale non è valido:";
			rp.setStatus( false );
			rp.setMsg( msg );
			return rp;
		} else if( !cli.getPIva().isEmpty() && cli.getPIva().length() != 11 ) {
			msg += " Partita iva non valida:";
			rp.setStatus( false );
			rp.setMsg( msg );
			return rp;
		} else {
			req.setAttribute( "flgValido", "S" );
			req.setAttribute( "id_userProfile", bean.getIdUserProfileWww() );
			rp = saveUserAndClifor( req, res );
		}

		return rp;
	}

	/**
	 * Loads the user whose id is in "id_users" and overlays request fields on it and on its
	 * client. It then saves the client, the optional alternate destination and finally the user.
	 * Each later save runs only while rp is still successful, and any failure returns false with
	 * an "Impossibile salvare" message.
	 */
	protected ResParm saveUserAndClifor( HttpServletRequest req, HttpServletResponse res ) {
		ResParm rp = new ResParm( true );


		com.ralvitra.anag.Users user = (com.ralvitra.anag.Users) getLoginUser( req );
		long loginUserId = getLoginUserId( req );

		// l'utente della mailing list (id_users) diventa questo
		user.findByPrimaryKey( getRequestLongParameter( req, "id_users" ) );
		fillObject( req, user );
		Clifor cliente = user.getClifor();
		fillObject( req, cliente );
		String nominativo = getRequestParameter( req, "nominativo" );
		// A non-empty "nominativo" marks the client as a company, with that name as surname and an
		// empty first name.
		if( !nominativo.isEmpty() ) {
			cliente.setFlgAzienda( 1 );
			cliente.setCognome( nominativo );
			cliente.setNome( "" );
		}
		cliente.setFlgTipo( "C" );
		rp = cliente.save();

		if( rp.getStatus() ) {
			long ckDestinazioneDiversa = getRequestLongParameter( req, "ckDestinazioneDiversa" );
			if( ckDestinazioneDiversa == 1 ) {
				DestinazioneDiversa dd = cliente.getCurrentDD();
				fillObject( req, dd );
				// The destination is stored only with a non-empty address. An existing id is
				// reloaded and then refilled, so request values replace the stored ones.
				if( !dd.getIndirizzoDD().isEmpty() ) {
					if( dd.getId_destinazioneDiversa() > 0 ) {
						dd.findByPrimaryKey( dd.getId_destinazioneDiversa() );
						fillObject( req, dd );
					}
					dd.setId_clifor( cliente.getId_clifor() );
					dd.setId_nazioneDD( cliente.getId_nazione() );
					dd.setFlgDDDefault( 1L );
					dd.setDescrizioneDD( "Sped. WWW" );
					rp.append( dd.save() );
				}
			}
		}
		if( rp.getStatus() ) {
			user.setId_clifor( cliente.getId_clifor() );
			// Users without a profile get profile 10, and every saved user is marked valid.
			if( user.getId_userProfile() == 0 ) {
				user.setId_userProfile( 10L );
			}
			user.setFlgValido( "S" );
			rp.append( user.save() );
		}
		if( !rp.getStatus() ) {
			sendMessage( req, "Impossibile salvare: " + rp.getMsg() );
			rp.setStatus( false );
			rp.setMsg( "Impossibile salvare: " + rp.getMsg() );
			return rp;
		}

		return rp;
	}

	protected boolean useDeliveryCostOnUser() {
		return false;
	}

}

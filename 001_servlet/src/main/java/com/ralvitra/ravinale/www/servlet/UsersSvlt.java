/*
 * Handles web user registration and account requests on top of the base users servlet, supplying
 * Users and UsersCR beans and overriding its hooks. A registration submit goes through sqlActions.
 * It builds the user, its Cliente and a DestinazioneDiversa from the request. Duplicate or
 * malformed login, email, codFisc or PIva sends the user back to the form. Otherwise
 * saveUserAndClifor saves client, destination and user in that order and then runs afterSave.
 * Commands routed by otherCommands register mailing-list addresses or create a web user from an
 * existing codFisc, and every path ends by setting request attributes and a JSP page before
 * callJsp.
 */
package com.ralvitra.ravinale.www.servlet;

import com.ralvitra.anag.Cliente;
import com.ralvitra.anag.Clifor;
import com.ralvitra.anag.DestinazioneDiversa;
import com.ralvitra.anag.Nazione;
import com.ralvitra.anag.Users;
import com.ralvitra.anag.UsersCR;
import com.ralvitra.db.CRAdapter;
import com.ralvitra.db.DBAdapter;
import com.ralvitra.db.ResParm;
import com.ralvitra.util.CodiceFiscale;
import com.ralvitra.util.Vectumerator;

import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UsersSvlt extends com.ralvitra.www.servlet.UsersSvlt {
    protected void addRows(HttpServletRequest req, HttpServletResponse res) {
    }

    /**
     * Reloads the active Nazione list for the detail form and blanks the "Lettura effettuata" read
     * message so it is not shown above the form; any other message is left in place.
     */
    protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
        // Nazione
        req.setAttribute("listaNazioni", new Nazione(getApFull(req)).findAllAttive(getLang(req)));

        if (req.getAttribute("msg").equals("Lettura effettuata")) {
            req.setAttribute("msg", "");
        }
    }

    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
    }

    protected DBAdapter getBean(HttpServletRequest req) {
        return new Users(getApFull(req));
    }

    protected CRAdapter getBeanCR(HttpServletRequest req) {
        return new UsersCR(getApFull(req));
    }

    /**
     * Builds an empty Users bean for the registration form with flgMl set to 1 and the www
     * profile. It carries callingJsp and id_documento over from the request so the page can return
     * to its caller.
     */
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
        // Nazione
        req.setAttribute("listaNazioni", new Nazione(getApFull(req)).findAllAttive(getLang(req)));

        sendMessage(req, "");
        Users bean = new Users(getApFull(req));

        // Metto le eventuali parti fisse
        bean.setFlgMl(1);
        bean.setId_userProfile(bean.getIdUserProfileWww());
        bean.setCallingJsp(this.getRequestParameter(req, "callingJsp"));
        bean.setId_documento(this.getRequestLongParameter(req, "id_documento"));

        req.setAttribute("bean", bean);
    }

    protected boolean isSecureServlet(HttpServletRequest req) {
        return false;
    }

    protected String getBeanPageName(HttpServletRequest req) {
        return super.getBeanPageName(req);
    }

    /**
     * An empty command is treated as "ni", so a bare request to this servlet takes the same path
     * as that command; any other value from the base class passes through.
     */
    protected String getCmd(HttpServletRequest req) {
        if (super.getCmd(req).isEmpty())
            return "ni";
        else
            return super.getCmd(req);
    }

    /**
     * Re-attaches callingJsp and id_documento to the loaded bean after showBean, because they come
     * from the request and not from the stored record.
     */
    protected String newDispathcerAfterShowBean(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
        Users bean = (Users) beanA;
        bean.setCallingJsp(this.getRequestParameter(req, "callingJsp"));
        bean.setId_documento(this.getRequestLongParameter(req, "id_documento"));
        req.setAttribute("bean", bean);

        return "";
    }

    private boolean mailConfermaCambiamentoDati(HttpServletRequest req, Users bean) {
        return bean.sendUserDataMailMessage().getStatus();
    }

    protected String getRegistrazioneMailMessage() {
        return this.getParm("MAIL_REG").getTesto();
    }

    /**
     * Validates a registration or profile-update submit; the first failing check wins and later
     * checks are not run. The order is login, email, codFisc duplicate, PIva duplicate, codFisc
     * format, then PIva length. Each rejection redisplays the bean page with the combos refilled
     * and the bean as entered.
     */
    protected void sqlActions(HttpServletRequest req, HttpServletResponse res) {
        String msg = "Impossibile Registrare un nuovo utente:";
        Users bean = new Users(getApFull(req));
        // The id_users attribute is set to the logged-in user's id, while the value actually used
        // for loading is the id_users request parameter read on the next line.
        req.setAttribute("id_users", String.valueOf(getLoginUserId(req)));
        long l_id_users = this.getRequestLongParameter(req, "id_users");
        if (l_id_users > 0)
            bean.findByPrimaryKey(l_id_users);
        fillObject(req, bean);

        // Clifor
        Cliente cli = new Cliente(getApFull(req));
        // The Cliente is loaded only when the user already exists; a new registration starts from
        // an empty client filled from the request.
        if (bean.getId_users() > 0)
            cli.findByPrimaryKey(bean.getId_clifor());
        fillObject(req, cli);
        req.setAttribute("eMail", bean.getLogin());

        // Destinazione Diversa
        DestinazioneDiversa dd = new DestinazioneDiversa(getApFull(req));
        fillObject(req, dd);
        // The destination has to be attached to the client before setClifor, because
        // saveUserAndClifor later reads it back through getCurrentDD.
        cli.setCurrentDD(dd);

        // Controllo dei dati immessi - Login duplicato
        bean.setClifor(cli);

        if (bean.isLogonDuplicated()) {
            msg += " Login già presente in archivio";
            forceMessage(req, msg);
            setJspPageRelative(getBeanPageName(req) + ".jsp", req);

            fillComboAfterDetail(bean, req, res);

            req.setAttribute("bean", bean);
            callJsp(req, res);
        } else if (bean.isEmailDuplicated()) {
            Users userMl = new Users(getApFull(req));
            userMl.findUsersByEmail(bean.getEMail());

            // A matching email that belongs to a mailing-list profile is not a conflict. The
            // id_users attribute is repointed to that mailing-list record, marked valid, given the
            // www profile, and the save goes ahead.
            if (userMl.getId_userProfile() == bean.getIdUserProfileMailingList()) { // utente della mailing list
                req.setAttribute("id_users", String.valueOf(userMl.getId_users()));
                req.setAttribute("flgValido", "S");
                req.setAttribute("id_userProfile", bean.getIdUserProfileWww());

                saveUserAndClifor(req, res);
            } else {
                msg += " Email già presente in archivio";
                forceMessage(req, msg);
                setJspPageRelative(getBeanPageName(req) + ".jsp", req);

                fillComboAfterDetail(bean, req, res);

                req.setAttribute("bean", bean);
                callJsp(req, res);
            }
        } else if (cli.isCodFiscDuplicated()) {
            msg += " Codice Fiscale già presente in archivio";
            forceMessage(req, msg);
            fillComboAfterDetail(bean, req, res);
            setJspPageRelative(getBeanPageName(req) + ".jsp", req);
            // Resetto il codice Fiscale
            cli.setCodFisc("");
            bean.setCodFisc("");
            bean.setClifor(cli);

            req.setAttribute("bean", bean);
            callJsp(req, res);
        } else if (cli.isPIvaDuplicated()) {
            msg += " Partita Iva già presente in archivio";
            forceMessage(req, msg);
            fillComboAfterDetail(bean, req, res);
            setJspPageRelative(getBeanPageName(req) + ".jsp", req);
            // Resetto il PIva
            bean.setPIva("");
            cli.setPIva("");
            bean.setClifor(cli);

            req.setAttribute("bean", bean);
            callJsp(req, res);
        } else if (!cli.getCodFisc().isEmpty() && !CodiceFiscale.controlloFormale(cli.getCodFisc())) {
            msg += " Il codice fiscale non è valido:";
            forceMessage(req, msg);
            fillComboAfterDetail(bean, req, res);
            setJspPageRelative(getBeanPageName(req) + ".jsp", req);
            // Resetto il codice Fiscale
            cli.setCodFisc("");
            bean.setCodFisc("");
            bean.setClifor(cli);

            req.setAttribute("bean", bean);
            callJsp(req, res);
        } else if (!cli.getPIva().isEmpty() && cli.getPIva().length() != 11) {
            msg += " Partita iva non valida:";
            forceMessage(req, msg);
            fillComboAfterDetail(bean, req, res);
            setJspPageRelative(getBeanPageName(req) + ".jsp", req);
            // Resetto il PIva
            bean.setPIva("");
            cli.setPIva("");
            bean.setClifor(cli);

            req.setAttribute("bean", bean);
            callJsp(req, res);
        } else {
            req.setAttribute("flgValido", "S");
            req.setAttribute("id_userProfile", bean.getIdUserProfileWww());
            saveUserAndClifor(req, res);
        }
    }

    /**
     * Registers an address for the mailing list only. An existing email returns RP with status
     * false and error code 1 when isEmailDuplicatedNoMl holds, otherwise 2. Both outcomes render
     * mailingListUser.jsp.
     */
    protected void recordMailingList(HttpServletRequest req, HttpServletResponse res) {
        Users bean = new Users(getApFull(req));
        fillObject(req, bean);
        ResParm rp = new ResParm();
        String msg = "Impossibile Registrare utente ML:";

        if (bean.isEmailDuplicated()) {
            msg += " Email già presente in archivio - " + bean.getEMail();
            rp.setStatus(false);
            rp.setMsg(msg);
            if (bean.isEmailDuplicatedNoMl()) {
                rp.setErrorCode(1);
            } else {
                rp.setErrorCode(2);
            }

            req.setAttribute("RP", rp);
            forceJspPageRelative("mailingListUser.jsp", req);
            callJsp(req, res);
        } else {
            // Metto le eventuali parti fisse
            bean.setFlgValido("N");
            bean.setFlgMl(1);
            bean.setId_userProfile(bean.getIdUserProfileMailingList());
            bean.setLangMl(this.getRequestParameter(req, "langMl"));

            // Login, cognome and nome are made from the email with fixed prefixes, so a
            // mailing-list record needs only the email from the request.
            bean.setLogin("ML_" + bean.getEMail());
            bean.setCognome("MLC_" + bean.getEMail());
            bean.setNome("MLN_" + bean.getEMail());

            // tronco a 30 caratteri
            if (bean.getLogin().length() > 30)
                bean.setLogin(bean.getLogin().substring(0, 30));
            if (bean.getCognome().length() > 30)
                bean.setCognome(bean.getCognome().substring(0, 30));
            if (bean.getNome().length() > 30)
                bean.setNome(bean.getNome().substring(0, 30));

            rp = bean.save();

            // The confirmation mail goes out only after a successful save and passes the caller's
            // remote host and address.
            if (rp.getStatus()) {
                bean.sendMLMailMessageOLD(req.getRemoteHost() + " " + req.getRemoteAddr());
            }

            req.setAttribute("RP", rp);
            forceJspPageRelative("mailingListUser.jsp", req);
            callJsp(req, res);
        }
    }

    /**
     * Same flow as recordMailingList but without langMl and without the 30-character truncation of
     * login, cognome and nome.
     */
    protected void checkCc(HttpServletRequest req, HttpServletResponse res) {
        Users bean = new Users(getApFull(req));
        fillObject(req, bean);
        ResParm rp = new ResParm();
        String msg = "Impossibile Registrare utente ML:";

        if (bean.isEmailDuplicated()) {
            msg += " Email già presente in archivio - " + bean.getEMail();
            rp.setStatus(false);
            rp.setMsg(msg);
            if (bean.isEmailDuplicatedNoMl()) {
                rp.setErrorCode(1);
            } else {
                rp.setErrorCode(2);
            }

            req.setAttribute("RP", rp);
            forceJspPageRelative("mailingListUser.jsp", req);
            callJsp(req, res);
        } else {
            // Metto le eventuali parti fisse
            bean.setFlgValido("N");
            bean.setFlgMl(1);
            bean.setId_userProfile(bean.getIdUserProfileMailingList());

            bean.setLogin("ML_" + bean.getEMail());
            bean.setCognome("MLC_" + bean.getEMail());
            bean.setNome("MLN_" + bean.getEMail());

            rp = bean.save();

            if (rp.getStatus()) {
                bean.sendMLMailMessageOLD(req.getRemoteHost() + " " + req.getRemoteAddr());
            }

            req.setAttribute("RP", rp);
            forceJspPageRelative("mailingListUser.jsp", req);
            callJsp(req, res);
        }
    }

    protected com.ralvitra.common.Users getUser(HttpServletRequest req) {
        return new Users(getApFull(req));
    }

    /**
     * Runs after a successful saveUserAndClifor. When the bean reports DB state 1, it puts the
     * user in the session as utenteLogon and loginUser_id and selects the bean page name plus
     * "Reg.jsp". It always returns a true ResParm, so a failure shows only in the forced message.
     */
    protected ResParm afterSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
        Users bean = (Users) beanA;
        long l_id_user = this.getRequestLongParameter(req, "id_users");
        String msg = "";
        if (bean.getDBState() == 1) { // Sono stati scritti i dati su db
            msg = "Salvataggio effettuato";
            req.getSession().setAttribute("utenteLogon", bean);
            req.getSession().setAttribute("loginUser_id", bean.getId_users());

            // The confirmation mail is sent only when the request carries no id_users, that is on
            // a first registration. flgEmailOk records whether sending worked; an update sets it
            // to 1 without sending.
            if (l_id_user == 0) { // solo a utenti nuovi, non quando vengono modificati i dati
                if (!mailConfermaCambiamentoDati(req, bean)) {
                    msg += " Attenzione!! Impossibile mandare email di conferma.";
                    bean.setFlgEmailOk(0);
                } else {
                    msg += " Inviata mail di conferma.";
                    bean.setFlgEmailOk(1);
                }
            } else {
                bean.setFlgEmailOk(1);
            }
            setJspPageRelative(getBeanPageName(req) + "Reg.jsp", req);
        } else {
            msg = "ERRORE!. Non è stato possibile salvare. Contattare l'amministratore o immettere login diverso";
        }

        forceMessage(req, msg);

        return new ResParm(true);
    }

    protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
        // Both "ML" and "checkCC" run recordMailingList; unknown commands fall through to the base
        // servlet.
        if (getCmd(req).equals("ML")) {
            recordMailingList(req, res);
        } else if (getCmd(req).equals("checkCC")) {
            recordMailingList(req, res);
        } else if (getCmd(req).equals("checkUCF")) {
            checkUserCF(req, res);
        } else {
            super.otherCommands(req, res);
        }
    }

    /**
     * Each stage runs only while rp is still successful, and its result is appended to rp. The
     * client is saved first because its new id is needed for the destination and the user.
     */
    protected void saveUserAndClifor(HttpServletRequest req, HttpServletResponse res) {
        Users user = new Users(getApFull(req));

        // ricavo quello esistente
        long l_id_users = this.getRequestLongParameter(req, "id_users");
        user.findByPrimaryKey(l_id_users);
        fillObject(req, user);
        // controlli che ho
        if (user.getId_nazione().toLowerCase().equals("i")) {
            user.setLangMl("it");
            user.setLang("it");
        } else {
            user.setLangMl("en");
            user.setLang("en");
        }
        // fine controlli

        Clifor cliente = user.getClifor();
        fillObject(req, cliente);

        // controlli che ho
        String nominativo = this.getRequestParameter(req, "nominativo");
        // A non-empty nominativo marks the client as a company, stores the name in cognome and
        // clears nome.
        if (!nominativo.isEmpty()) {
            cliente.setFlgAzienda(1);
            cliente.setCognome(nominativo);
            cliente.setNome("");
        }
        // fine controlli
        cliente.setFlgTipo("C");

        ResParm rp = cliente.save();

        if (rp.getStatus()) {
            // saving Destinazione Diversa
            DestinazioneDiversa dd = cliente.getCurrentDD();
            fillObject(req, dd);
            // An empty indirizzoDD means no alternate destination: an already stored one (non-zero
            // id) is deleted, and a new one is never created. Otherwise it is linked to the client
            // as the default "Sped. WWW" destination.
            if (dd.getIndirizzoDD().isEmpty()) {
                if (dd.getId_destinazioneDiversa() != 0) {
                    rp.append(dd.delete());
                }
            } else {
                dd.setId_clifor(cliente.getId_clifor());
                dd.setFlgDDDefault(1);
                dd.setDescrizioneDD("Sped. WWW");
                rp.append(dd.save());
            }
        }

        if (rp.getStatus()) {
            user.setId_clifor(cliente.getId_clifor());
            // A user with no profile gets profile 10 before saving.
            if (user.getId_userProfile() == 0)
                user.setId_userProfile(10);
            user.setFlgValido("S");
            rp.append(user.save());
        }
        if (rp.getStatus()) {
            afterSave(user, req, res);
            sendMessage(req, "Record salvato correttamente");
            setJspPage("/usersReg.jsp", req);
        } else {
            // On failure the Nazione list has to be refilled, because users.jsp is redisplayed
            // without going through fillComboAfterDetail.
            sendMessage(req, "Impossibile salvare: " + rp.getMsg());
            setJspPage("/users.jsp", req);
            req.setAttribute("listaNazioni", new Nazione(getApFull(req)).findAllAttive(this.getLang(req)));
        }
        req.setAttribute("bean", user);

        callJsp(req, res);
    }

    /**
     * Creates a web user for a client already on file, looked up by the codFiscR parameter. It
     * fails when the code is empty, not found (DB state 0), has no email, or already has a linked
     * user. Success renders usersReg.jsp; every failure renders usersRegError.jsp with the rp
     * message.
     */
    protected void checkUserCF(HttpServletRequest req, HttpServletResponse res) {
        String l_cf = this.getRequestParameter(req, "codFiscR");
        ResParm rp = new ResParm(true);

        if (l_cf.isEmpty()) {
            rp.setStatus(false);
            rp.setMsg("Codice Fiscale errato!");
        } else {
            Clifor clifor = new Clifor(getApFull(req));

            clifor.findByCF(l_cf);
            if (clifor.getDBState() == 0) {
                rp.setStatus(false);
                rp.setMsg("Il Codice Fiscale richiesto non è nei nostri database. ");
            } else if (clifor.getDBState() == 1 && clifor.getEMail().isEmpty()) {
                rp.setStatus(false);
                rp.setMsg("Il Codice Fiscale è nei nostri database ma l'indirizzo email non è stato comunicato.");
            } else {
                Users user = new Users(getApFull(req));

                Vectumerator vec = user.findByClifor(clifor.getId_clifor(), 1, 1);

                // Only a client with no linked user gets one. Name and email are copied from the
                // client, and the mobile number is preferred over the landline when present. Login
                // is the email address.
                if (vec.getTotNumberOfRecords() == 0) {
                    user.setCognome(clifor.getCognome());
                    user.setNome(clifor.getNome());
                    if (clifor.getFlgAzienda() == 1) {
                        user.setNominativo(clifor.getCognome());
                    }
                    user.setFlgValido("S");
                    user.setId_userProfile(10);
                    user.setId_clifor(clifor.getId_clifor());
                    user.setEMail(clifor.getEMail());
                    if (!clifor.getCellulare().isEmpty()) {
                        user.setTelefono(clifor.getCellulare());
                    } else {
                        user.setTelefono(clifor.getTelefono());
                    }
                    user.setLogin(user.getEMail());

                    // generate pwd
                    user.setPwd(String.format("%06d", new SecureRandom().nextInt(1000000)));
                    rp = user.save();
                    if (rp.getStatus()) {
                        rp = user.sendUserDataMailMessage();
                        if (rp.getStatus()) {
                            rp.setMsg("Utente creato correttamente. Una Mail ti è stata inviata all'indirizzo email "
                                    + user.getEMail());
                        }
                    } else {
                        rp.setStatus(false);
                        rp.setMsg(
                                "Utente creato correttamente ma non è stato possibile inviare l'email di conferma.");
                    }
                } else {
                    rp.setStatus(false);
                    rp.setMsg(
                            "Attenzione! Il codice fiscale è nei nostri database ma esiste già un utente web associato. Richiedi i dati di accesso attraverso il recupero del login tramite indirizzo email.");
                }
            }
        }

        if (rp.getStatus()) {
            forceJspPage("/usersReg.jsp", req);
        } else {
            forceJspPage("/usersRegError.jsp", req);
        }
        sendMessage(req, rp.getMsg());
        callJsp(req, res);
    }

    /**
     * id_users defaults to the logged-in user. A positive id_usersDoc replaces it (stored as a
     * long rather than a String) before the base showBean loads the record.
     */
    protected void showBean(HttpServletRequest req, HttpServletResponse res) {
        long l_id_usersDoc = this.getRequestLongParameter(req, "id_usersDoc");

        req.setAttribute("id_users", String.valueOf(getLoginUserId(req)));
        if (l_id_usersDoc > 0)
            req.setAttribute("id_users", l_id_usersDoc);
        super.showBean(req, res);
    }
}

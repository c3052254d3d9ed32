/*
 * Drives the SEPA screen through AppDriver text commands, first with an IBAN whose check digits do
 * not fit and then with one that does, and reads the stub server's user record to confirm what was
 * kept. Each IBAN is followed by a tap on the agreement switch, and the checks run after that tap.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import stubserver.StubServer;

/** Job P3: SEPA direct debit; an IBAN with a wrong check sum is refused by the app, a right one is accepted and stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactsP3JobTest {

    @Test
    public void aValidIbanIsAcceptedAndStored() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_sepa");
        app.run("type edittext_sepa_credit_institution_name Nordbank");
        app.run("type edittext_sepa_BIC NORDDKKK");
        // Differs from the later IBAN only in its last digit, so its check digits no longer fit
        // and the app must show the toast instead of an approval time.
        app.run("type edittext_sepa_IBAN DE89 3704 0044 0532 0130 01");
        app.run("tap switch_sepa_agreement");
        assertTrue(app.show(), app.show().contains("(toast) The IBAN is not valid"));
        assertFalse(app.show(), app.show().contains("[textview_sepa_aproval_time] Last changed"));

        app.run("type edittext_sepa_IBAN DE89 3704 0044 0532 0130 00");
        app.run("tap switch_sepa_agreement");

        assertTrue(app.show(), app.show().contains("[textview_sepa_aproval_time] Last changed"));
        // The record of user 1001 holds the account number exactly as typed, spaces included, and
        // the withdrawal flag that the switch sets.
        JsonObject stored = StubServer.start().store().user(1001).getAsJsonObject("DebtorCreditInfo");
        assertEquals("DE89 3704 0044 0532 0130 00", stored.get("BankAccountNumber").getAsString());
        assertTrue(stored.get("AllowAutoWithdrawal").getAsBoolean());
    }
}

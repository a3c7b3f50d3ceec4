/*
 * Maps a CompanyInfo XML element to a company's file prefix, brand and demo flag, along with its
 * inline LoyaltyAccount and AcceptedPayment children, which the Simple XML framework fills through
 * the annotated fields. The name-list getters build display names from those child lists and cache
 * them. The lookup methods scan the same lists by numeric id and return either the object or its
 * index. The code and the cached name lists carry no annotation, so they come only from
 * constructors or setters.
 */
package com.norsarel.conveniencego.congo.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CompanyInfo")
public class Company {

    /**
     * When one of these optional attributes is missing from the XML, its field stays null.
     */
    @Attribute(name = "FilePrefix", required = false)
    private String filePrefix;
    @Attribute(name = "Brand", required = false)
    private String brand;
    @Attribute(name = "Demo", required = false)
    private String demoMode;

    /**
     * Inline means each LoyaltyAccount element sits directly under CompanyInfo with no wrapping
     * list element; when none are present the list stays null.
     */
    @ElementList(inline = true, name = "LoyaltyAccount", required = false)
    private List<LoyaltyAccount> loyaltyAccounts;

    @ElementList(inline = true, name = "AcceptedPayment", required = false)
    private List<Payment> payments;

    /**
     * getLoyaltyAccountNames fills this cache; passing null to the setter makes the next get
     * rebuild it.
     */
    private List<String> loyaltyAccountNames;
    private String code;
    private List<String> paymentNames;

    public Company() {
    }

    public Company(String code, String filePrefix, String brand, String demoMode) {
        this.code = code;
        this.filePrefix = filePrefix;
        this.brand = brand;
        this.demoMode = demoMode;
    }

    public Company(String code) {
        this.code = code;
    }

    /**
     * Builds the names once on the first call, in list order, and then returns that same list even
     * if loyaltyAccounts is replaced later; returns null rather than an empty list when there are
     * no accounts.
     */
    public List<String> getLoyaltyAccountNames() {
        if (loyaltyAccounts != null && !loyaltyAccounts.isEmpty()) {
            if (loyaltyAccountNames == null) {
                loyaltyAccountNames = new ArrayList<>();
                for (LoyaltyAccount la : loyaltyAccounts) {
                    loyaltyAccountNames.add(la.getName());
                }
            }

            return loyaltyAccountNames;
        }
        return null;
    }

    public void setLoyaltyAccountNames(List<String> loyaltyAccountNames) {
        this.loyaltyAccountNames = loyaltyAccountNames;
    }

    /**
     * Requires loyaltyAccounts to be set, because a null list throws NullPointerException in the
     * loop; returns the first account with the id, or null.
     */
    public LoyaltyAccount getLoyaltyAccountById(int id) {
        for (LoyaltyAccount account : loyaltyAccounts) {
            if (account.getAccountId() == id) {
                return account;
            }
        }

        return null;
    }

    /**
     * Gives the zero-based index of the first match, so ids [5, 9, 12] and id 9 give 1; gives -1
     * when the id is absent.
     */
    public int getLoyaltyAccountPosition(int id) {
        int i = 0;

        for (LoyaltyAccount lacc : loyaltyAccounts) {
            if (lacc.getAccountId() == id) {
                return i;
            }

            i++;
        }

        return -1;
    }

    /**
     * Uses the same build-once caching as getLoyaltyAccountNames, filled from the Payment names.
     */
    public List<String> getPaymentNames() {
        if (payments != null && !payments.isEmpty()) {
            if (paymentNames == null) {
                paymentNames = new ArrayList<>();
                for (Payment p : payments) {
                    paymentNames.add(p.getName());
                }
            }

            return paymentNames;
        }
        return null;
    }

    public void setPaymentNames(List<String> paymentNames) {
        this.paymentNames = paymentNames;
    }

    public Payment getPaymentById(int id) {
        for (Payment payment : payments) {
            if (payment.getId() == id) {
                return payment;
            }
        }

        return null;
    }

    /**
     * Works like getLoyaltyAccountPosition but over payments, and also needs a non-null list;
     * returns -1 when no payment has the id.
     */
    public int PaymentPosition(int id) {
        int i = 0;

        for (Payment p : payments) {
            if (p.getId() == id) {
                return i;
            }

            i++;
        }

        return -1;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDemoMode() {
        return demoMode;
    }

    public void setDemoMode(String demoMode) {
        this.demoMode = demoMode;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    public List<LoyaltyAccount> getLoyaltyAccounts() {
        return loyaltyAccounts;
    }

    public void setLoyaltyAccounts(List<LoyaltyAccount> loyaltyAccounts) {
        this.loyaltyAccounts = loyaltyAccounts;
    }
}

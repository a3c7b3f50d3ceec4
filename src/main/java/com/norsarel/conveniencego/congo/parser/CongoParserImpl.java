/*
 * Turns server response bodies into model objects. Most XML replies pass one gate: reject null or
 * empty text, build a DOM with parseDocument, take the first element with the expected tag, and
 * require its Result attribute to equal the name of ResultCode.Success. Only then is the same text
 * bound to a model class by a Simple XML Persister. Company data is JSON instead, walked by hand
 * with org.json into payment and loyalty lists. The manifest and item config skip the Result gate
 * and are bound directly. Failures surface as CongoException, with PARSING_ERROR or the ResultCode
 * the server named.
 */
package com.norsarel.conveniencego.congo.parser;

import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.CompanyManifest;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifierValidationRule;
import com.norsarel.conveniencego.congo.model.Payment;
import com.norsarel.conveniencego.congo.model.PaymentValidationRule;
import com.norsarel.conveniencego.congo.model.Store;
import com.norsarel.conveniencego.congo.model.Transaction;
import com.norsarel.conveniencego.congo.model.itemconfig.StoreItemConfig;
import com.norsarel.conveniencego.congo.model.poll.PollResponse;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.simpleframework.xml.transform.Transform;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds no fields: every call creates its own DocumentBuilderFactory, Persister and date format,
 * so calls do not depend on one another.
 */
public class CongoParserImpl implements ICongoParser {
    /**
     * Reads a store lookup reply: the first StoreLookup element must carry Result="Success" before
     * the whole text is bound to Store; an empty or missing Result throws a CongoException with no
     * result code.
     */
    @Override
    public Store parseLookupQrCode( final String xmlText ) throws CongoException {
        if( xmlText == null || xmlText.equals( "" ) ) {
            throw new CongoException( "Invalid XML: null or empty" );
        }

        // The DOM pass is used only for the Result check; the same text is parsed a second time
        // below by the Persister.
        final NodeList nl = parseDocument( xmlText ).getElementsByTagName( "StoreLookup" );
        if( nl.getLength() == 0 ) {
            throw new CongoException( "Wrong tag", ResultCode.PARSING_ERROR );
        }
        // Only the first matching element counts; any later element with the same tag is ignored.
        final Element e = (Element) nl.item( 0 );
        final String result = e.getAttribute( "Result" );

        // DOM getAttribute returns an empty string for an absent attribute, so a missing Result
        // lands in this branch.
        if( result == null || result.isEmpty() ) {
            throw new CongoException( "Error from Server NULL response" );
        } else if( !result.equals( ResultCode.Success.name() ) ) {
            // Any other result text is turned into the ResultCode constant of the same name, or
            // PARSING_ERROR when no constant matches.
            throw new CongoException( "Error from Server response: " + result,
                    toResultCode( result ) );
        }

        try {
            final Serializer serializer = new Persister();
            // The false argument makes the read non-strict, so elements and attributes with no
            // matching field in Store are skipped instead of failing.
            return serializer.read( Store.class, xmlText, false );
        } catch( final Exception ex ) {
            // Any binding failure, checked or unchecked, is wrapped as PARSING_ERROR.
            throw new CongoException( ex, ResultCode.PARSING_ERROR );
        }
    }

    /**
     * Builds a Company from JSON of this shape: CompanyCode, Brand and DemoMode strings, an
     * AcceptedPayments array whose items each hold ValidationRules, and a LoyaltyAccounts array
     * whose items hold IdentifierTypes, each with its own ValidationRules. List order follows
     * array order, and an empty array gives an empty list rather than null.
     */
    @Override
    public Company parseCompany( final String dataString ) throws CongoException {
        if( dataString == null || dataString.equals( "" ) ) {
            throw new CongoException( "Invalid XML: null or empty" );
        }

        JSONObject json = null;
        String companyCode = null;
        String brand = null;
        String demoMode = null;
        List<Payment> payments = null;
        List<LoyaltyAccount> loyaltyAccounts = null;

        // A body that is not valid JSON is reported as a PARSING_ERROR CongoException.
        try {
            json = new JSONObject( dataString );
        } catch( final JSONException e1 ) {
            throw new CongoException( e1, ResultCode.PARSING_ERROR );
        }
        if( json != null ) {
            // Every key read here is required, and a missing or mistyped one throws JSONException,
            // which is reported as a PARSING_ERROR CongoException.
            try {
                companyCode = json.getString( "CompanyCode" );
                brand = json.getString( "Brand" );
                demoMode = json.getString( "DemoMode" );

                final JSONArray accpetedPaymentsArray = json.getJSONArray( "AcceptedPayments" );
                final JSONArray loyaltyAccountsArray = json.getJSONArray( "LoyaltyAccounts" );

                // The lists are filled inside the try, so when any key fails, the exception leaves
                // and no partly built Company is returned.
                payments = new ArrayList<>();
                for( int i = 0; i < accpetedPaymentsArray.length(); i++ ) {
                    final JSONObject paymentObj = accpetedPaymentsArray.getJSONObject( i );
                    final Payment mPayment = new Payment();
                    mPayment.setId( paymentObj.getInt( "PaymentId" ) );
                    mPayment.setType( paymentObj.getInt( "PaymentType" ) );
                    mPayment.setName( paymentObj.getString( "Name" ) );
                    mPayment.setSecurityCodeRequired(
                            paymentObj.getBoolean( "IsSecurityCodeRequired" ) );
                    mPayment.setSecurityCodeLength( paymentObj.getInt( "SecurityCodeLength" ) );

                    final JSONArray validationRules = paymentObj.getJSONArray( "ValidationRules" );
                    final List<PaymentValidationRule> mValidationRules = new ArrayList<>();
                    for( int j = 0; j < validationRules.length(); j++ ) {
                        final JSONObject validationObj = validationRules.getJSONObject( j );
                        final PaymentValidationRule rule = new PaymentValidationRule();

                        // Each payment rule copies its length, range bounds and flags as read. For
                        // example, AccountLength 16 with range strings "4000" to "4999" is stored
                        // as those exact values, with no check here that start is below end.
                        rule.setAccountLength( validationObj.getInt( "AccountLength" ) );
                        rule.setAccountRangeEnd( validationObj.getString( "AccountRangeEnd" ) );
                        rule.setAccountRangeStart( validationObj.getString( "AccountRangeStart" ) );
                        rule.setCanDisplayBarcode( validationObj.getBoolean( "CanDisplayBarcode" ) );
                        rule.setMod10CheckRequired(
                                validationObj.getBoolean( "IsMod10CheckRequired" ) );

                        mValidationRules.add( rule );
                    }

                    mPayment.setValidationRules( mValidationRules );

                    payments.add( mPayment );
                }

                loyaltyAccounts = new ArrayList<>();
                for( int i = 0; i < loyaltyAccountsArray.length(); i++ ) {
                    final JSONObject loyaltyObj = loyaltyAccountsArray.getJSONObject( i );
                    final int accountId = loyaltyObj.getInt( "AccountId" );
                    final String name = loyaltyObj.getString( "Name" );
                    final JSONArray identifiersArray = loyaltyObj.getJSONArray( "IdentifierTypes" );
                    final List<LoyaltyIdentifier> mLoyaltyIdentifiers = new ArrayList<>();
                    for( int j = 0; j < identifiersArray.length(); j++ ) {
                        final JSONObject identifierObj = identifiersArray.getJSONObject( j );
                        final int loyaltyIdentifierId = identifierObj.getInt( "LoyaltyIdentifierId" );
                        final String loyaltyIdType = identifierObj.getString( "LoyaltyIDType" );
                        final String label = identifierObj.getString( "Label" );
                        final int cobrandedBehavior = identifierObj.getInt( "CobrandedBehavior" );
                        final boolean mop = identifierObj.getBoolean( "IsMOP" );
                        final boolean alwaysMop = identifierObj.getBoolean( "IsAlwaysMOP" );

                        final List<LoyaltyIdentifierValidationRule> validationRules = new ArrayList<>();
                        final JSONArray validationRulesArray = identifierObj
                                .getJSONArray( "ValidationRules" );
                        for( int k = 0; k < validationRulesArray.length(); k++ ) {
                            final JSONObject ruleObj = validationRulesArray.getJSONObject( k );
                            final int accountLength = ruleObj.getInt( "AccountLength" );
                            final String accountRangeStart = ruleObj.getString( "AccountRangeStart" );
                            final String accountRangeEnd = ruleObj.getString( "AccountRangeEnd" );
                            final boolean mod10CheckRequired = ruleObj.getBoolean( "IsMod10CheckRequired" );
                            final boolean cobrandedSupported = ruleObj.getBoolean( "IsCobrandedSupported" );
                            final boolean canDisplayBarcode = ruleObj.getBoolean( "CanDisplayBarcode" );

                            // The constructor takes five of the six rule values; CanDisplayBarcode
                            // is set afterwards on the built rule.
                            final LoyaltyIdentifierValidationRule mRule = new LoyaltyIdentifierValidationRule( accountLength, accountRangeStart,
                                    accountRangeEnd, mod10CheckRequired, cobrandedSupported );
                            mRule.setCanDisplayBarcode( canDisplayBarcode );

                            validationRules.add( mRule );
                        }

                        // The identifier id and its rules are not constructor arguments and are
                        // set on the object after it is built.
                        final LoyaltyIdentifier type = new LoyaltyIdentifier( loyaltyIdType, label, cobrandedBehavior, mop, alwaysMop );
                        type.setLoyaltyIdentifierId( loyaltyIdentifierId );
                        type.setValidationRules( validationRules );

                        mLoyaltyIdentifiers.add( type );
                    }

                    // The account gets its identifier list only after every identifier, with its
                    // rules, has been read.
                    final LoyaltyAccount mLoyalty = new LoyaltyAccount( accountId, name );
                    mLoyalty.setIdentifiers( mLoyaltyIdentifiers  );

                    loyaltyAccounts.add( mLoyalty );
                }
            } catch( final JSONException e ) {
                throw new CongoException( e, ResultCode.PARSING_ERROR );
            }
        }

        // companyCode fills the first two constructor arguments.
        final Company company = new Company( companyCode, companyCode, brand, demoMode );
        company.setPayments( payments );
        company.setLoyaltyAccounts( loyaltyAccounts );
        // Each name list is read from the company and stored back through its setter, after the
        // payments and loyalty accounts have been set.
        company.setLoyaltyAccountNames( company.getLoyaltyAccountNames() );
        company.setPaymentNames( company.getPaymentNames() );
        return company;
    }

    /**
     * Binds a manifest without any tag or Result check, using a Persister whose Date values go
     * through the transform below.
     */
    @Override
    public CompanyManifest parseCompanyManifest( final String xml ) throws CongoException {
        if( xml == null || xml.equals( "" ) ) {
            throw new CongoException( "Invalid XML: null or empty" );
        }

        try {
            // The pattern has no zone, so times are read in the JVM default time zone; Locale.US
            // keeps number parsing independent of the device locale. DateFormat.parse(String)
            // reads from the start of the text and ignores whatever follows a full match.
            final SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale.US );
            final RegistryMatcher matcher = new RegistryMatcher();
            // Registering the transform makes every Date the manifest model reads or writes use
            // this pattern.
            matcher.bind( Date.class, new Transform<Date>() {
                @Override
                public Date read( final String value ) throws Exception {
                    return dateFormat.parse( value );
                }

                @Override
                public String write( final Date value ) throws Exception {
                    return dateFormat.format( value );
                }
            });

            final Serializer serializer = new Persister( matcher );
            // Non-strict read: unknown elements and attributes in the manifest are skipped.
            final CompanyManifest manifest = serializer.read( CompanyManifest.class, xml, false );

            return manifest;
        } catch( final Exception ex ) {
            // A date that does not fit the pattern also ends here as PARSING_ERROR.
            throw new CongoException( ex, ResultCode.PARSING_ERROR );
        }
    }

    /**
     * Binds item config directly with a non-strict read, with no tag or Result check first.
     */
    @Override
    public StoreItemConfig parseCongoItemConfig( final String xml ) throws CongoException {

        if( xml == null || xml.equals( "" ) ) {
            throw new CongoException( "Invalid XML: null or empty" );
        }

        try {
            final Serializer serializer = new Persister();
            final StoreItemConfig mStoreItemConfig = serializer.read( StoreItemConfig.class, xml, false );
            return mStoreItemConfig;
        } catch( final Exception ex ) {
            throw new CongoException( ex, ResultCode.PARSING_ERROR );
        }
    }

    /**
     * Same gate as the store lookup, keyed on the StartTransactionResponse element, then binds the
     * text to Transaction.
     */
    @Override
    public Transaction parseTransaction( final String xml ) throws CongoException {
        if( xml == null || xml.equals( "" ) ) {
            throw new CongoException( "Invalid XML: null or empty" );
        }

        final NodeList nl = parseDocument( xml ).getElementsByTagName( "StartTransactionResponse" );
        if( nl.getLength() == 0 ) {
            throw new CongoException( "Wrong tag", ResultCode.PARSING_ERROR );
        }
        final Element e = (Element) nl.item( 0 );
        final String result = e.getAttribute( "Result" );

        if( result == null || result.isEmpty() ) {
            throw new CongoException( "Error from Server NULL response" );
        } else if( !result.equals( ResultCode.Success.name() ) ) {
            throw new CongoException( "Error from Server response: " + result,
                    toResultCode( result ) );
        }

        try {
            final Serializer serializer = new Persister();
            final Transaction transaction = serializer.read( Transaction.class, xml, false );
            return transaction;
        } catch( final Exception ex ) {
            throw new CongoException( ex, ResultCode.PARSING_ERROR );
        }
    }

    /**
     * The caller names the element to check. The method returns true on success and never returns
     * false: an empty body, a missing tag, an empty Result or any other Result value throws.
     */
    @Override
    public boolean parseSimpleResponse( final String xml, final String tag ) throws CongoException {

        if( xml == null || xml.equals( "" ) ) {
            throw new CongoException( "Invalid XML: null or empty" );
        }

        final Document doc = parseDocument( xml );
        final NodeList nl = doc.getElementsByTagName( tag );

        if( nl.getLength() == 0 ) {
            throw new CongoException( "Wrong tag", ResultCode.PARSING_ERROR );
        }

        final Element e = (Element) nl.item( 0 );
        final String result = e.getAttribute( "Result" );

        if( result == null || result.isEmpty() ) {
            throw new CongoException( "Error from Server NULL response" );
        } else if( !result.equals( ResultCode.Success.name() ) ) {
            // For example, a Result matching a ResultCode constant name is thrown with that
            // constant, while unknown text is thrown with PARSING_ERROR.
            throw new CongoException( "Error from Server response: " + result,
                    toResultCode( result ) );
        } else {
            return true;
        }
    }

    /**
     * Same gate keyed on the PollResponse element, then binds the text to PollResponse.
     */
    @Override
    public PollResponse parsePoll( final String xml ) throws CongoException {

        if( xml == null || xml.equals( "" ) ) {
            throw new CongoException( "Invalid XML: null or empty" );
        }

        final NodeList nl = parseDocument( xml ).getElementsByTagName( "PollResponse" );

        if( nl.getLength() == 0 ) {
            throw new CongoException( "Wrong tag", ResultCode.PARSING_ERROR );
        }

        final Element e = (Element) nl.item( 0 );
        final String result = e.getAttribute( "Result" );

        if( result == null || result.isEmpty() ) {
            throw new CongoException( "Error from Server NULL response" );
        } else if( !result.equals( ResultCode.Success.name() ) ) {
            throw new CongoException( "Error from Server response: " + result,
                    toResultCode( result ) );
        }

        try {
            final Serializer serializer = new Persister();
            return serializer.read( PollResponse.class, xml, false );
        } catch( final Exception ex ) {
            throw new CongoException( ex, ResultCode.PARSING_ERROR );
        }
    }

    /**
     * Returns null instead of throwing when the builder cannot be made or the text does not parse;
     * the stack trace is printed and parseDocument turns the null into an exception.
     */
    private static Document getDomElement( final String xml ) {
        Document doc = null;
        final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        // Keep external entities out of server responses; not every parser supports these features
        try {
            // If a feature is refused, the exception is printed and parsing continues without it.
            dbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            dbf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        } catch( final Exception e ) {
            e.printStackTrace();
        }
        // Entity references are left as reference nodes rather than replaced by their text.
        dbf.setExpandEntityReferences( false );

        try {
            final DocumentBuilder db = dbf.newDocumentBuilder();
            final InputSource is = new InputSource();
            // The text is handed over as already decoded characters, so an encoding named in the
            // XML declaration is not used to decode it.
            is.setCharacterStream( new StringReader( xml ) );
            doc = db.parse( is );

        } catch( final Exception e ) {
            e.printStackTrace();
        }

        return doc;
    }

    /**
     * Turns the null from getDomElement into a PARSING_ERROR, so callers always receive a usable
     * Document or an exception.
     */
    private static Document parseDocument( final String xml ) throws CongoException {
        final Document doc = getDomElement( xml );
        if( doc == null ) {
            throw new CongoException( "Invalid XML: cannot be parsed", ResultCode.PARSING_ERROR );
        }
        return doc;
    }

    /**
     * Matches the Result text against constant names exactly, including case; text with no match
     * maps to PARSING_ERROR. Callers only pass non-empty text that is not Success.
     */
    private static ResultCode toResultCode( final String result ) {
        try {
            return ResultCode.valueOf( result );
        } catch( final IllegalArgumentException ex ) {
            return ResultCode.PARSING_ERROR;
        }
    }
}

/*
 * The gateway rows, each at its gatewayId: entries for echeck (PaymentGateway), gateways for
 * cards (GatewayRequest). Slot 0 of both is an empty row, the "no gateway" setting. Ids without a
 * row hold null: besides the unused ids, card 29, 30, 42, 43, 47, 48, 51 and echeck 1, whose
 * data is not in this library. Rows are shared and mutable (config writes extraParams).
 */
package TortaRel;

public class GatewayTable {
	public static GatewayConfig[] entries = new GatewayConfig[54];
	public static CardGatewayBase[] gateways = new CardGatewayBase[54];

	static {
		GatewayConfig none = new GatewayConfig();
		CardGatewayBase noCard = new CardGatewayBase();
		for (GatewayConfig row : new GatewayConfig[] {none, noCard}) {
			row.gatewayId = 0;
			row.gatewayUrl = "";
			row.requestFieldNames = row.responseFieldNames = row.extraParams = row.transactionTypes = row.typeNames = new String[0];
			row.approvalCodes = new String[3];
		}
		entries[0] = none;
		gateways[0] = noCard;
		for (GatewayConfig row : new GatewayConfig[] {
				new ItransactGateway(), new NetBillingGateway(), new UsaEpayGateway(), new PlanetPaymentGateway(),
				new MerchantCommerceGateway(), new RtwareEcheckGateway(), new QuickCommerceEcheckGateway(), new Oc2EcheckGateway(),
				new TrustCommerceEcheckGateway(), new FastTransactGateway(), new MerchantPartnersGateway(), new PaymentsGatewayEcheckGateway(),
				new PaymentsGatewayEcheckGatewayCopy(), new IcsEcheckGateway(), new TransFirstEcheckGateway(), new CheckPaymentGateway()})
			entries[row.gatewayId] = row;
		for (CardGatewayBase row : new CardGatewayBase[] {
				new AuthorizeNetGateway(), new BamartCardGateway(), new ConcordeEfsGateway(), new DpiGateway(),
				new EProcessingNetworkGateway(), new EchoCardGateway(), new EclinxGateway(), new FasttransactDirectGateway(),
				new FirepayGateway(), new GoRealtimeGateway(), new IBillGateway(), new Ic3Gateway(),
				new InnovativeCardGateway(), new IntelliPayGateway(), new IonGateGateway(), new ItransactGateway2(),
				new ItransactSecondaryGateway(), new LogicCommerceGateway(), new MerchantCommerceCardGateway(), new MerchantPartnersGateway2(),
				new MonerisHppGateway(), new NetBillingGateway2(), new NetworkMerchantsGateway(), new OgoneGateway(),
				new PayFuseGateway(), new PayReadyGateway(), new PayflowGateway(), new PaymentsGatewayPostauthGateway(),
				new PaymentsGatewayPostauthV2Gateway(), new PlanetPaymentCardGateway(), new PlugnPayCardGateway(), new PrimerchantsCardGateway(),
				new PrimerchantsGateway(), new ProtxVpsGateway(), new PsiGateFormGateway(), new PsiGateXmlGateway(),
				new QuickCommerceCardGateway(), new RtwareCardGateway(), new SkipjackCardGateway(), new TransFirstGateway(),
				new TrustCommerceGateway(), new UsaEpayGateway2(), new UsightPostauthGateway(), new VerisignPayflowGateway(),
				new VerisignPayflowProGateway(), new ViaKlixGateway()})
			gateways[row.gatewayId] = row;
	}
}

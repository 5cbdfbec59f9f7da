/*
 * Requests one page of orders with a filter and reads the reply into an OrderBook. readResponse
 * first fetches bank accounts from the shared stock manager, so each order's bank id can be given
 * a bank name. If that lookup throws, orders are still read but get no bank name. Each order
 * record is read field by field in a fixed order. Runtime errors and charset failures become
 * ResponseParseException.
 */
package com.telvevan.trading.service.orders;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.service2.BankAccountService;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.enums.TradeAction;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.customer.BankAccount;
import com.telvevan.trading.model.message.FilterType;
import com.telvevan.trading.model.message.SearchRequest;
import com.telvevan.trading.model.order.Order;
import com.telvevan.trading.model.order.OrderBook;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;
import com.telvevan.trading.service.ServiceRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class ListOrderService extends ServiceRequest {
    /**
     * Set by readResponse. If getAccounts throws, the field keeps its previous value, which is
     * null on the first call.
     */
    private List<BankAccount> accounts;
    String label = "ListOrder Service";


    private SearchRequest request13;

    public ListOrderService(Resources res, SearchRequest request13) throws ServiceException {
        super((byte) res.getInteger(R.integer.SER_LIST_ORDER));
        this.request13 = request13;
        this.prepareRequest();
    }

    @Override
    protected void prepareRequest() throws ServiceException {
        ByteWriter byteWriter = new ByteWriter();
        try {
            byteWriter.writeShort(request13.getCode());
            byteWriter.writeInt(request13.getPage());
            // Count, limit and the filter code are each narrowed to one byte, so only the low 8
            // bits of each value are sent.
            byteWriter.writeByte((byte) request13.getCount());
            byteWriter.writeByte((byte) request13.getLimit());
            byteWriter.writeByte((byte) FilterType.toCode(request13.getFilter()));
            super.setRequest(byteWriter.toByteArray());
        } catch (IOException e) {
            throw new ServiceException(e.getMessage(), e);
        } catch (WrappedException e) {
            throw new ServiceException(e.getMessage(), e);
        }

    }

    @Override
    public <T> T readResponse() throws ResponseParseException {
        BankAccountService bankAccountService = AppConfig.getStockManager().getBankAccountService();
        try {
            accounts = bankAccountService.getAccounts();
        } catch (com.telvevan.trading.exception.ServiceException e) {
        }
        OrderBook result = new OrderBook();
        try {
            SecureMessage response = this.getResponse();
            ByteReader reader = new ByteReader(response.getPayload());
            result.setPageNumber(reader.readShort());
            // The total is read as unsigned, so a byte of 0xC8 means 200 records rather than -56.
            // The loop below reads exactly that many.
            int total = reader.readByte() & 0xff;
            result.setTotalCount(total);
            result.setPageSize(reader.readByte() & 0xff);
            List<Order> orders = new ArrayList<Order>();
            for (int i = 0; i < total; i++) {
                Order o = new Order();
                o.setId(reader.readLong());
                // The stock id is a fixed twelve bytes decoded as UTF-8, with no length prefix.
                byte[] mBytes = reader.readBytes(12);
                o.setStockId(new String(mBytes, "UTF-8"));
                o.setBankId(reader.readInt());
                // When accounts is null the bank name stays unset. The loop does not stop at a
                // match, so if several accounts share a bank id, the last one's name is kept.
                if (accounts != null) {
                    for (BankAccount account : accounts) {
                        if (account.getBankId() == o.getBankId()) {
                            o.setBankName(account.getName());
                        }
                    }
                }

                // Bit 0 set gives quantity 1, else 0. Bit 1 clear gives POSITIVE validity, set
                // gives NEGATIVE. Bit 2 set means sell, clear means buy.
                BitSet bits = reader.readBitSet();
                if (bits.get(0)) {
                    o.setQuantity(1);
                } else o.setQuantity(0);
                if (!bits.get(1)) {
                    o.setValidity(PriceSign.POSITIVE);
                } else o.setValidity(PriceSign.NEGATIVE);
                if (bits.get(2)) {
                    o.setAction(TradeAction.SELL_ACTION);
                } else o.setAction(TradeAction.BUY_ACTION);
                o.setExpireFormat(reader.readByte());
                // The expire date is two bytes and the order time four bytes, both decoded by
                // JalaliDate.fromBytes. Between them come three readMedium volumes, the price and
                // the state.
                o.setExpireDate(JalaliDate.fromBytes(reader.readBytes(2)));
                o.setVolume(reader.readMedium());
                o.setExecutedVolume(reader.readMedium());
                o.setDisclosedVolume(reader.readMedium());
                o.setPrice(reader.readInt());
                // The state is masked as unsigned, so byte values 128 to 255 stay positive.
                o.setState(reader.readByte() & 0xff);
                o.setTime(JalaliDate.fromBytes(reader.readBytes(4)));

                orders.add(o);
            }
            result.setOrders(orders);
        } catch (RuntimeException x) {
            throw new ResponseParseException(x.getMessage(), x);
        } catch (UnsupportedEncodingException e) {
            throw new ResponseParseException(e.getMessage(), e);
        }
        return (T) result;
    }
}

/*
 * List adapter that picks a row renderer for each chat message and caches those renderers. getView
 * classifies a message with getMsgType, which reads the type element from a rich message's XML
 * extra, and builds a key from the message category and that type. It then reuses or creates the
 * matching provider: RichTxtViewProvider for TXT, RichTxtImgViewProvider for TXTIMG, or the
 * message's own provider otherwise. Recycled row views are tagged with the key, so a view is
 * reused only by the kind of renderer that built it.
 */
package com.renrivo.base.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrivo.base.common.CustomLog;

import io.rong.imkit.Res;
import io.rong.imkit.adapter.BaseAdapter;
import io.rong.imkit.adapter.BaseViewProvider;
import io.rong.imkit.common.MessageContext;
import io.rong.imkit.model.UIMessage;
import io.rong.message.RichContentMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Provide a RCUiMessage Item View Adapter to the ListView, for display conversation and chat message.
 */
public class TdMitulItemViewListAdapter extends BaseAdapter<UIMessage> {
    private static final String TAG = TdMitulItemViewListAdapter.class.getSimpleName();
    public BaseViewProvider.OnMessageItemClickListener mOnMessageItemClickListener;
    private BaseViewProvider.OnGetDataListener mOnGetDataListener;
    /**
     * Result codes of getMsgType. They become part of cache keys and are never returned from
     * getItemViewType.
     */
    private static final int TYPE_MSG_SINGLE = 100;
    private static final int TYPE_MSG_MUTIL = 101;
    private static final int TYPE_MSG_OTHER = 199;
    /**
     * Providers cached by their category-plus-type key, so each kind of row reuses one provider
     * instance for the adapter's lifetime.
     */
    private HashMap<String, BaseViewProvider> mViewProviderMap = new HashMap<String, BaseViewProvider>();
    private LayoutInflater mInflater;

    public TdMitulItemViewListAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewProvider iViewProvider;
        UIMessage msg = getItem(position);
        int iType = getMsgType(msg);

        // String concatenation: for example, a category C with a TXTIMG payload gives the key
        // C101.
        String key = msg.getMessageCategory() + iType;
        CustomLog.i(TAG, " msg.getMessageCategory() = " + key);

        if (!mViewProviderMap.containsKey(key)) {
            switch (iType) {
                case TYPE_MSG_SINGLE:
                    iViewProvider = new RichTxtViewProvider((MessageContext) mContext);
                    break;
                case TYPE_MSG_MUTIL:
                    iViewProvider = new RichTxtImgViewProvider((MessageContext) mContext);
                    break;
                default:
                    iViewProvider = msg.getItemViewProvider((MessageContext) mContext);
                    break;
            }
            // When the message has no provider, the adapter returns a null row view and caches
            // nothing.
            if (iViewProvider == null)
                return null;

            mViewProviderMap.put(key, iViewProvider);
        } else {
            // A stored key always maps to a provider, because null providers are never put in the
            // map.
            iViewProvider = mViewProviderMap.get(key);
            if (iViewProvider == null) {
                return null;
            }
        }

        // Listeners are pushed onto the chosen provider on every call, so a listener set after a
        // provider was cached still reaches it.
        iViewProvider.setOnMessageItemClickListener(mOnMessageItemClickListener);
        iViewProvider.setOnGetDataListener(mOnGetDataListener);
        View view = null;
        if (convertView == null) {
            view = iViewProvider.getItemView(convertView, mInflater, msg, position, dataSet);
            // A freshly built view is tagged with its key under the tag_id resource, so later
            // recycling can tell which renderer made it.
            view.setTag(Res.getInstance(mContext).string("tag_id"), key);
        } else {
            // Every row reports view type 0, so a recycled view may come from another renderer. On
            // a missing or different tag, the view is rebuilt from scratch instead of reused.
            String type = (String) convertView.getTag(Res.getInstance(mContext).string("tag_id"));
            if (type != null && key.equals(type)) {
                view = iViewProvider.getItemView(convertView, mInflater, msg, position, dataSet);
            } else {
                view = iViewProvider.getItemView(null, mInflater, msg, position, dataSet);
                view.setTag(Res.getInstance(mContext).string("tag_id"), key);
            }
        }

        return view;
    }

    private int getMsgType(UIMessage msg) {
        int iType = TYPE_MSG_OTHER;

        // Only a rich content message with a non-empty extra can be TXT or TXTIMG. Every other
        // message, and any payload that fails to parse, is TYPE_MSG_OTHER.
        if (msg != null && msg.getContent() instanceof RichContentMessage) {
            final RichContentMessage richMsg = (RichContentMessage) msg.getContent();

            final String extra = richMsg.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    final InputStream is = new ByteArrayInputStream(extra.getBytes("UTF-8"));
                    final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    final DocumentBuilder builder = factory.newDocumentBuilder();
                    final Document doc = builder.parse(new InputSource(is));
                    final Element root = doc.getDocumentElement();

                    final NodeList nodeList = root.getChildNodes();

                    if (nodeList != null) {
                        final int size = nodeList.getLength();
                        String nodeName;
                        String value;
                        for (int i = 0; i < size; i++) {
                            nodeName = nodeList.item(i).getNodeName();

                            // The first type element that reads TXT or TXTIMG decides; a type
                            // element with any other text does not stop the scan.
                            if ("type".equals(nodeName)) {
                                value = nodeList.item(i).getTextContent();

                                if ("TXT".equals(value)) {
                                    return TYPE_MSG_SINGLE;
                                } else if ("TXTIMG".equals(value)) {
                                    return TYPE_MSG_MUTIL;
                                }
                            }
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return iType;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, and getView makes up for this with the key tag.
        return 0;
    }


    public void setOnMessageItemClickListener(BaseViewProvider.OnMessageItemClickListener listener) {
        mOnMessageItemClickListener = listener;
    }

    public void setOnGetDataListener(BaseViewProvider.OnGetDataListener listener) {
        this.mOnGetDataListener = listener;
    }

}

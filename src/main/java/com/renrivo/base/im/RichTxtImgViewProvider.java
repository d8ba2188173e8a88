/*
 * Renders a multi-item rich message as one headline image with its title, plus a list of smaller
 * rows, each of which opens a web page when tapped. handleMutilMsg parses the XML carried in the
 * message's extra field and collects every message element into a map ordered by its sequence
 * number. It then fills the layout's icon, tip text and row container from that map. Taps build a
 * link through getContentUrl, which adds signed request parameters from getAgwParams, and getSign
 * computes the signature from the sorted parameters and stored signing settings. Parsing and
 * rendering exceptions are caught and printed, so a bad payload never propagates out of
 * getItemView.
 */
package com.renrivo.base.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.testso.Decode;
import com.ixlafen.R;
import com.sea_monster.core.resource.model.CompressedResource;
import com.sea_monster.core.resource.model.Resource;
import com.renrivo.base.common.CustomLog;
import com.renrivo.base.common.VsMd5;
import com.renrivo.base.common.VsUtil;
import com.renrivo.base.dataprovider.DfineAction;
import com.renrivo.base.dataprovider.GlobalVariables;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.http.VsHttpTools;
import com.renrivo.netphone.data.process.CoreBusiness;
import com.renrivo.weibo.WeiboShareWebViewActivity;

import io.rong.imkit.adapter.BaseViewProvider;
import io.rong.imkit.common.MessageContext;
import io.rong.imkit.model.RCloudType;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.view.AsyncImageView;
import io.rong.message.RichContentMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RichTxtImgViewProvider extends BaseViewProvider {

    private static final String TAG = RichTxtImgViewProvider.class.getSimpleName();

    private int mType;

    public RichTxtImgViewProvider(final MessageContext context) {
        super(context);
    }

    @Override
    protected int setItemLayoutRes() {

        // The multi-item layout must contain the icon, tip and row-container views that
        // handleMutilMsg looks up by id.
        return R.layout.im_item_custom_rich_conversation_mutil;
    }

    @Override
    protected View getItemView(final View convertView, final ViewHolder vh, final RCloudType data,
            final int position, final List datas) {

        // The provider fills the recycled convertView in place and returns it as the row.
        handleMutilMsg(convertView, vh, data, position, datas);
        return convertView;
    }

    private void handleMutilMsg(final View convertView, final ViewHolder vh, final RCloudType data,
            final int position,
            final List datas) {
        final AsyncImageView icon = (AsyncImageView) vh.obtainView(convertView,
                R.id.im_item_mutil_icon_iv);
        final TextView tips = (TextView) vh.obtainView(convertView, R.id.im_item_mutil_tip_tv);
        final LinearLayout contentLL = (LinearLayout) vh.obtainView(convertView,
                R.id.im_item_mutil_contact_ll);
        UIMessage msg = (UIMessage) data;
        msg.setPositionInList(position);

        if (msg.getContent() instanceof RichContentMessage) {
            final RichContentMessage richMsg = (RichContentMessage) msg.getContent();

            final String extra = richMsg.getExtra();
            // A null or empty extra skips rendering entirely, and the views keep their current
            // contents.
            if (!TextUtils.isEmpty(extra)) {
                try {
                    final InputStream is = new ByteArrayInputStream(extra.getBytes("UTF-8"));
                    final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    final DocumentBuilder builder = factory.newDocumentBuilder();
                    final Document doc = builder.parse(new InputSource(is));
                    final Element root = doc.getDocumentElement();

                    // Only direct children of the root element are scanned: message elements sit
                    // at this level, and their fields sit one level below.
                    final NodeList nodeList = root.getChildNodes();

                    if (nodeList != null) {
                        final int size = nodeList.getLength();
                        String nodeName;
                        String value;

                        // Keyed by sequence, so iteration runs in ascending sequence order
                        // whatever the document order. A message without a sequence gets key 0,
                        // and a later message with the same key replaces an earlier one.
                        final TreeMap<Integer, CustomTxtImgMessage> map = new TreeMap<Integer, CustomTxtImgMessage>();

                        for (int i = 0; i < size; i++) {
                            nodeName = nodeList.item(i).getNodeName();
                            value = nodeList.item(i).getTextContent();
                            if ("message".equals(nodeName)) {
                                int key = 0;
                                final CustomTxtImgMessage ent = new CustomTxtImgMessage();
                                final NodeList list = nodeList.item(i).getChildNodes();
                                final int subSize = list.getLength();
                                for (int j = 0; j < subSize; j++) {
                                    nodeName = list.item(j).getNodeName();
                                    value = list.item(j).getTextContent();

                                    if ("title".equals(nodeName)) {
                                        ent.setTitle(value);
                                    } else if ("author".equals(nodeName)) {
                                        ent.setAuthor(value);
                                    } else if ("img".equals(nodeName)) {
                                        ent.setImg(value);
                                    } else if ("sequence".equals(nodeName)) {
                                        // Integer.valueOf throws on non-numeric text, which ends
                                        // the whole render through the catch below.
                                        key = Integer.valueOf(value);
                                    } else if ("linkurl".equals(nodeName)) {
                                        ent.setLinkurl(value);
                                    }
                                }
                                map.put(key, ent);
                            } else if ("amount".equals(nodeName)) {
                                Integer.valueOf(value);
                            }
                        }

                        int i = 0;
                        CustomLog.i(TAG, "map.size = " + map.size());

                        // Recycled views still hold the rows of the previous message, so those
                        // rows are cleared before new ones are added.
                        if (contentLL != null && contentLL.getChildCount() > 0) {
                            contentLL.removeAllViews();
                        }
                        // Example: messages with sequence 3, 1 and 2 put sequence 1 in the
                        // headline image and tip, then add rows for 2 and 3 in that order.
                        for (final Map.Entry<Integer, CustomTxtImgMessage> entry : map.entrySet()) {
                            final CustomTxtImgMessage item = entry.getValue();
                            if (i == 0) {
                                // The headline image is requested at GlobalVariables.width wide by
                                // 130 dp high.
                                icon.setResource(new CompressedResource(new Resource(Uri
                                        .parse(item.getImg())), GlobalVariables.width, VsUtil.dp2px(mContext, 130),
                                        true));
                                tips.setText(item.getTitle());
                                // Each listener captures its own entry's item, so a tap opens the
                                // link of the item it was built for.
                                icon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        final Intent intent = new Intent();
                                        // The web activity receives the title, an empty second
                                        // field and the signed URL. The URL is null when the link
                                        // does not split into exactly a path and a query.
                                        final String[] aboutBusiness = new String[] { item.getTitle(),
                                                "", getContentUrl(item.getLinkurl()) };
                                        intent.putExtra(
                                                "AboutBusiness", aboutBusiness);
                                        intent.putExtra("AboutTextSize", 16);
                                        intent.setClass(mContext,
                                                WeiboShareWebViewActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                });
                            } else {
                                final MutilSubItemWidget itemView = new MutilSubItemWidget(mContext);
                                itemView.setTip(item.getTitle());
                                // Row thumbnails are requested at 120 by 120, and each row is
                                // added at full width and 60 dp high.
                                itemView.setImageURI(Uri.parse(item.getImg()), 120, 120);
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        final Intent intent = new Intent();
                                        final String[] aboutBusiness = new String[] { item.getTitle(),
                                                "", getContentUrl(item.getLinkurl()) };
                                        intent.putExtra(
                                                "AboutBusiness", aboutBusiness);
                                        intent.putExtra("AboutTextSize", 16);
                                        intent.setClass(mContext,
                                                WeiboShareWebViewActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                });
                                contentLL.addView(itemView, new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, VsUtil.dp2px(mContext, 60)));
                            }
                            i++;
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the page URL only when splitting the link on question marks gives exactly two parts;
     * any other input, including null or empty, yields null. Example: for "/news/view?id=7" the
     * result is the HTTP prefix, "/", uri_verson, "/", brandid, then "/news/view", then "?" and
     * the signed parameters carrying data "id=7".
     */
    private String getContentUrl(final String linkurl) {
        String s = null;
        String method;
        String param;
        String[] params;
        if (!TextUtils.isEmpty(linkurl) && linkurl.contains("?")) {
            params = linkurl.split("\\?");
            if (null != params && params.length == 2) {
                method = params[0];
                param = params[1];
                // The path part is appended straight after brandid with no separator, so any
                // leading slash must come from the link itself.
                final String RealUrl = VsHttpTools.getInstance(mContext).getUri_prefix() + "/" + DfineAction.uri_verson + "/" + DfineAction.brandid + method;
                s = RealUrl + "?" + getAgwParams(mContext, param);
            }
        }
        return s;
    }

    /**
     * Collects the request parameters in a key-sorted TreeMap and signs them. It then adds the
     * signature and hands the map to enmurParse, whose result is placed after the question mark.
     */
    private String getAgwParams(final Context context, final String urlParam) {
        final String vsid = VsUserConfig.getDataString(context, "PREFS_ID_OF_KC");
        final String authType = "key";
        // Timestamp in whole seconds; for example, 1500123 ms becomes 1500.
        final Long curTime = System.currentTimeMillis() / 1000;
        final TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("uid", vsid);
        treeMap.put("pv", "android");
        treeMap.put("v", DfineAction.v);
        treeMap.put("ts", curTime.toString());
        treeMap.put("invitedby", VsUserConfig.getDataString(context, "invited", DfineAction.invite));
        treeMap.put("invitedway", VsUserConfig.getDataString(context, "invitedway", "ad"));
        treeMap.put("auth_type", authType);
        // The nonce is characters 8 through 23 of the MD5 string of a random UUID, giving 16
        // characters that differ per request.
        treeMap.put("nonce", VsMd5.md5(UUID.randomUUID().toString()).substring(8, 24));
        // The link's query text travels as the data parameter, so the signature covers it.
        treeMap.put("data", urlParam);
        // The signature is computed before sign is added, so it covers every other parameter but
        // not itself.
        final String sign = getSign(treeMap, "", context);
        treeMap.put("sign", sign);
        return CoreBusiness.getInstance().enmurParse(treeMap);
    }

    /**
     * Joins key=value pairs in ascending key order with no separators, appends pwd, and passes the
     * text to put_KcDecode. Along with it go the stored sign_tk string, the text's length and
     * sign_tk's length, and the stored sign_an and sign_kn numbers, both defaulting to 1. Example:
     * {auth_type=key, pv=android} gives "auth_type=keypv=android". Returns null if the Decode
     * class cannot be loaded.
     */
    private String getSign(final TreeMap<String, String> map, final String pwd, final Context context) {
        final StringBuffer src = new StringBuffer();
        final Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            final Map.Entry<String, String> entry = iter.next();
            final Object key = entry.getKey();
            final Object val = entry.getValue();
            // Empty values are left out of the signed text entirely, key included.
            if (val.toString().length() > 0) {
                src.append(key).append("=").append(val);
            }
        }
        // The only caller here passes an empty pwd, so nothing is appended.
        src.append(pwd);
        String sign = null;
        try {
            sign = Decode.getInstance().put_KcDecode(src.toString(),
                    VsUserConfig.getDataString(context, "sign_tk"),
                    src.length(), VsUserConfig.getDataInt(context, "sign_an", 1),
                    VsUserConfig.getDataInt(context, "sign_kn", 1),
                    VsUserConfig.getDataString(context, "sign_tk").length());
        } catch (final NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return sign;
    }

}

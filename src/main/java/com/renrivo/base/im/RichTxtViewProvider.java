/*
 * Renders a single rich text message from the XML carried in the message's extra field.
 * handleSingleMsg parses that payload and walks the root's direct children. A message element
 * supplies a content child, shown as HTML with tappable links, and a date element's text goes into
 * the date view. Parsing and rendering exceptions are caught and printed, so they never leave
 * getItemView.
 */
package com.renrivo.base.im;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ixlafen.R;
import com.renrivo.base.common.CustomLog;

import io.rong.imkit.adapter.BaseViewProvider;
import io.rong.imkit.common.MessageContext;
import io.rong.imkit.model.RCloudType;
import io.rong.imkit.model.UIMessage;
import io.rong.message.RichContentMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RichTxtViewProvider extends BaseViewProvider {
    private static final String TAG = RichTxtViewProvider.class.getSimpleName();

    public RichTxtViewProvider(final MessageContext context) {
        super(context);
    }

    @Override
    protected int setItemLayoutRes() {
        // The single layout must contain the date and content text views that handleSingleMsg
        // looks up by id.
        return R.layout.im_item_custom_rich_conversation_single;
    }

    @Override
    protected View getItemView(final View convertView, final ViewHolder vh, final RCloudType data,
            final int position,
            final List datas) {
        // Fills the recycled convertView in place and returns it as the row.
        handleSingleMsg(convertView, vh, data, position, datas);
        return convertView;
    }

    private void handleSingleMsg(final View convertView, final ViewHolder vh, final RCloudType data, final int position,
            final List datas) {
        final TextView date = (TextView) vh.obtainView(convertView, R.id.im_item_single_data_iv);
        final TextView content = (TextView) vh.obtainView(convertView, R.id.im_item_single_txt_content_tv);
        UIMessage msg = (UIMessage) data;
        msg.setPositionInList(position);

        if (msg.getContent() instanceof RichContentMessage) {
            final RichContentMessage richMsg = (RichContentMessage) msg.getContent();

            final String extra = richMsg.getExtra();
            // A null or empty extra skips parsing and leaves both views as they are.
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
                            // value holds all the text inside the element, nested text included,
                            // and is used directly only for a date element.
                            value = nodeList.item(i).getTextContent();

                            if ("message".equals(nodeName)) {
                                // Only direct children of a message element are searched for
                                // content. If there are several, the last one's text is what stays
                                // shown.
                                final int count = nodeList.item(i).getChildNodes().getLength();
                                for (int j = 0; j < count; j++) {
                                    if ("content".equals(nodeList.item(i).getChildNodes().item(j).getNodeName())) {

                                        value = nodeList.item(i).getChildNodes().item(j).getTextContent();
                                        CustomLog.i(TAG, "value = " + value);
                                        // Html.fromHtml turns markup such as anchor tags into
                                        // spans. Without the LinkMovementMethod set next, those
                                        // links would show but not respond to taps.
                                        content.setText(Html.fromHtml(value));
                                        content.setMovementMethod(LinkMovementMethod.getInstance());
                                    }
                                }
                            } else if ("date".equals(nodeName)) {
                                // The date text is shown exactly as sent, with no parsing or
                                // formatting.
                                date.setText(value);
                            }
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

/*
 * A post card with a title, a user, a date and body text. init inflates relat_view and binds the
 * four TextViews. Only when the view is built from XML does it copy the relat_* attributes into
 * both the fields and the views; built from code, it starts empty and the setters fill it. Each
 * setter stores its value and updates its TextView at once.
 */
package cat.bcn.bcnsostenible.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.mapabs.R;


/*
 * This class represents a simple post with a title, the user and a body
 *
 */
public class RelatView extends LinearLayout {

  public String title;
  public String text;
  public String user;
  public boolean isFullText;
  public String date;

  public View rootView;

  @BindView(R.id.tv_title) public TextView tvTitle;
  @BindView(R.id.tv_text) public TextView tvText;
  @BindView(R.id.tv_user_name) public TextView tvUser;
  @BindView(R.id.tv_date) public TextView tvDate;

  //Constructor through java code
  public RelatView(Context context){
    super(context);
    isFullText = false;
    init(null);
  }

  //Constructor from XML
  public RelatView(Context context, AttributeSet attrs){
    super(context, attrs);
    isFullText = false;
    init(attrs);
  }

  /**
   * Full text allows anywhere from one line up; otherwise the body is fixed at exactly three lines
   * and cut with an ellipsis at the end.
   */
  public final void updateTextLines(){
    if (isFullText){
      tvText.setMinLines(1);
      tvText.setMaxLines(Integer.MAX_VALUE);
    } else {
      tvText.setMinLines(3);
      tvText.setMaxLines(3);
      tvText.setLines(3);
      tvText.setEllipsize(TextUtils.TruncateAt.END);
    }
  }

  public final void init(AttributeSet attrs){

    rootView = inflate(getContext(), R.layout.relat_view, this);
    // Binding must come before the attribute block and updateTextLines, which both use the bound
    // TextViews.
    ButterKnife.bind(this, rootView);

    //Xml mode
    if (attrs != null){
      TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RelatView, 0, 0);
      title = array.getString(R.styleable.RelatView_relat_title);
      user = array.getString(R.styleable.RelatView_relat_user);
      text = array.getString(R.styleable.RelatView_relat_text);
      date = array.getString(R.styleable.RelatView_relat_date);
      isFullText = array.getBoolean(R.styleable.RelatView_relat_full_text, false);
      array.recycle();

      tvTitle.setText(title);
      tvUser.setText(user);
      tvText.setText(text);
      tvDate.setText(date);
    }
    updateTextLines();
    // The scrolling movement method lets a full-length body scroll inside its text view.
    if (isFullText){
      tvText.setMovementMethod(new ScrollingMovementMethod());
    }
  }

  public String getDate(){
    return date;
  }

  public String getText(){
    return text;
  }

  public String getTitle(){
    return title;
  }

  public String getUsuari(){
    return user;
  }

  public void setDate(String date){
    this.date = date;
    tvDate.setText(date);
  }

  public void setIsFullText(boolean isFullText){
    this.isFullText = isFullText;
    updateTextLines();
  }

  public void setText(String text){
    this.text = text;
    // Unlike the XML path in init, which shows the raw string, this renders the text as HTML; the
    // text field keeps the unparsed markup.
    tvText.setText( Html.fromHtml(text) );
  }
  public void setTitle(String title){
    this.title = title;
    tvTitle.setText(title);
  }

  public void setUsuari(String user){
    this.user = user;
    tvUser.setText(user);
  }

}

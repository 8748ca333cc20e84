package fenvelio.tango;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    };
    public static final class drawable {
        public static final int icon=0x7f020000;
    };
    public static final class id {
        public static final int Button01=0x7f07000b;
        public static final int Button02=0x7f07000d;
        public static final int Button03=0x7f070018;
        public static final int Button04=0x7f07001a;
        public static final int Button05=0x7f07000c;
        public static final int Button06=0x7f070019;
        public static final int EditText01=0x7f07001d;
        public static final int EditText02=0x7f07001b;
        public static final int EvernoteLabelTextView=0x7f070024;
        public static final int InportFromEvernote=0x7f070021;
        public static final int LinearLayout01=0x7f070006;
        public static final int LinearLayout02=0x7f070004;
        public static final int LinearLayout03=0x7f07000f;
        public static final int LinearLayout04=0x7f070011;
        public static final int LinearLayout05=0x7f07000a;
        public static final int LinearLayout06=0x7f070017;
        public static final int LinearLayout07=0x7f070005;
        public static final int LinearLayout08=0x7f070010;
        public static final int ListView01=0x7f070001;
        public static final int ListView02=0x7f070016;
        public static final int QuestionListRow=0x7f070028;
        public static final int RatingBar01=0x7f070008;
        public static final int RatingBar02=0x7f070014;
        public static final int RelativeLayout01=0x7f070003;
        public static final int RelativeLayout02=0x7f07000e;
        public static final int Spinner01=0x7f07001c;
        public static final int Spinner02=0x7f070026;
        public static final int TextView01=0x7f070000;
        public static final int TextView02=0x7f070007;
        public static final int TextView03=0x7f070009;
        public static final int TextView04=0x7f070012;
        public static final int TextView05=0x7f070013;
        public static final int TextView06=0x7f070015;
        public static final int ViewFlipper01=0x7f070002;
        public static final int checkBox1=0x7f070027;
        public static final int esdk__switch_service=0x7f07002d;
        public static final int esdk__webview=0x7f07001e;
        public static final int evernoteListView=0x7f070025;
        public static final int evernoteLogin=0x7f070022;
        public static final int evernoteLogout=0x7f070023;
        public static final int main_ll=0x7f07002b;
        public static final int questionName=0x7f070029;
        public static final int questionWidgetText=0x7f07002c;
        public static final int rowRatingBar=0x7f07002a;
        public static final int txtDirName=0x7f070020;
        public static final int txtRow=0x7f07001f;
    };
    public static final class layout {
        public static final int bookmarks=0x7f030000;
        public static final int categories=0x7f030001;
        public static final int detail=0x7f030002;
        public static final int editwindow=0x7f030003;
        public static final int esdk__webview=0x7f030004;
        public static final int file_row=0x7f030005;
        public static final int fileselector=0x7f030006;
        public static final int importfromevernote=0x7f030007;
        public static final int main=0x7f030008;
        public static final int questionlistrow=0x7f030009;
        public static final int widget_main=0x7f03000a;
    };
    public static final class menu {
        public static final int esdk__oauth=0x7f060000;
    };
    public static final class string {
        public static final int AccessingToEvernote=0x7f050054;
        public static final int AddAnswer=0x7f050021;
        public static final int AddBookmark=0x7f050009;
        public static final int AddMenu=0x7f05005b;
        public static final int AddNewItem=0x7f05000d;
        public static final int AreYouSureToProceed=0x7f050029;
        public static final int AskEvernoteRead=0x7f050055;
        public static final int BookmarkCouldNotBeAdded=0x7f050019;
        public static final int BookmarkCouldNotBeModified=0x7f050017;
        public static final int BookmarkMenu=0x7f050059;
        public static final int Cancel=0x7f050016;
        public static final int CannotDeleteItem=0x7f05002e;
        public static final int CategoryCouldNotBeModified=0x7f050041;
        public static final int CategoryMenu=0x7f05005a;
        public static final int Delete=0x7f05000c;
        public static final int DeleteBookmark=0x7f050014;
        public static final int DeleteItem=0x7f050025;
        public static final int DisableRandom=0x7f05003b;
        public static final int DoYouReallyWantToDeleteThisCategory=0x7f050044;
        public static final int DoYouReallyWantToDeleteThisItem=0x7f050026;
        public static final int DoYouReallyWantToReadItemsFromThisNote=0x7f050056;
        public static final int DoYouWantToOverwriteTheQuestion=0x7f050048;
        public static final int DoYouWantToSaveTheChanges=0x7f05001d;
        public static final int Edit=0x7f05000b;
        public static final int EditAnswer=0x7f050024;
        public static final int EditBookmark=0x7f050012;
        public static final int EditCategory=0x7f050040;
        public static final int EditDeleteAnswer=0x7f050023;
        public static final int EnableRandom=0x7f05003c;
        public static final int EngJpy=0x7f05001a;
        public static final int EntryAlreadyExists=0x7f050033;
        public static final int EvernoteLogin=0x7f05004b;
        public static final int EvernoteNoteFailed=0x7f050051;
        public static final int EvernoteNotebookFailed=0x7f050050;
        public static final int EvernoteReLogin=0x7f05004c;
        public static final int Export=0x7f05000f;
        public static final int ExportFailed=0x7f05002d;
        public static final int Exporting=0x7f05002c;
        public static final int FileImportFailed=0x7f05002f;
        public static final int FileImported=0x7f050032;
        public static final int FilterCleared=0x7f050039;
        public static final int GoToBookmark=0x7f050011;
        public static final int Import=0x7f05000e;
        public static final int ImportExportMenu=0x7f050057;
        public static final int ImportFromEverNote=0x7f050049;
        public static final int Importing=0x7f050030;
        public static final int InAnswers=0x7f050038;
        public static final int InQuestions=0x7f050037;
        public static final int InputAnswer=0x7f050022;
        public static final int InputBookmarkName=0x7f050013;
        public static final int InputBookmarkname=0x7f05005c;
        public static final int InputCategoryName=0x7f050042;
        public static final int InputFilename=0x7f05002a;
        public static final int InputFilterCondition=0x7f050036;
        public static final int ItemAdded=0x7f050031;
        public static final int ItemModified=0x7f050047;
        public static final int ItemNotFound=0x7f050027;
        public static final int JpyEng=0x7f05001b;
        public static final int No=0x7f05001f;
        public static final int NotebooksLabel=0x7f05004a;
        public static final int NotesLabel=0x7f050052;
        public static final int OK=0x7f050015;
        public static final int OnProgress=0x7f05004f;
        public static final int OtherMenu=0x7f050058;
        public static final int PromptLogin=0x7f05004e;
        public static final int QuestionChangeNotAllowed=0x7f050046;
        public static final int ReadMore=0x7f050053;
        public static final int RemoveDatabase=0x7f050010;
        public static final int RemovingDatabase=0x7f05002b;
        public static final int SaveChanges=0x7f05001c;
        public static final int SearchFilter=0x7f050034;
        public static final int SearchFilterClear=0x7f050035;
        public static final int ShowAnswerMessage=0x7f05003a;
        public static final int ShowDetail=0x7f05000a;
        public static final int ThatItemIsNotIncludedInTheCurrentFilter=0x7f050028;
        public static final int ThisCategoryNotEditable=0x7f050043;
        public static final int UpdateEntryFailed=0x7f050020;
        public static final int WidgetTitle=0x7f050045;
        public static final int Yes=0x7f05001e;
        public static final int app_name=0x7f050008;
        public static final int deleted=0x7f050018;
        public static final int esdk__err_api_setup=0x7f050005;
        public static final int esdk__err_authentication=0x7f050004;
        public static final int esdk__err_protocol_version=0x7f050003;
        public static final int esdk__evernote=0x7f050000;
        public static final int esdk__evernote_login_failed=0x7f050001;
        public static final int esdk__evernote_login_successful=0x7f050002;
        public static final int esdk__loading=0x7f050006;
        public static final int hello=0x7f050007;
        public static final int logout=0x7f05004d;
        public static final int next=0x7f05003e;
        public static final int prev=0x7f05003d;
        public static final int show=0x7f05003f;
    };
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_primaryTextColor
           @see #com_admob_android_ads_AdView_refreshInterval
           @see #com_admob_android_ads_AdView_secondaryTextColor
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link fenvelio.tango.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link fenvelio.tango.R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
          <p>This symbol is the offset where the {@link fenvelio.tango.R.attr#primaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        /**
          <p>This symbol is the offset where the {@link fenvelio.tango.R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        /**
          <p>This symbol is the offset where the {@link fenvelio.tango.R.attr#secondaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
        */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    };
    public static final class xml {
        public static final int appwidget=0x7f040000;
    };
}

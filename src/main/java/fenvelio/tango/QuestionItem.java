package fenvelio.tango;

/**
 * One row of the main question list: the question text, its qid and its star mark.
 */
public class QuestionItem {
	private String question;
	private int qid;
	private int rating;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}
}

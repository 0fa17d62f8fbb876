/*
 * Read-only holder of a practise test's id, its title and the ordered ids of its questions. The
 * questions themselves are referenced by id rather than embedded.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

/**
 * Daily practise test: a titled list of question ids.
 */
public class DailyPractiseTest implements Serializable {

    private String id;
    private String title;
    private List<String> questionIds;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getQuestionIds() {
        return questionIds;
    }
}

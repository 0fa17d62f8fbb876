// Question page script: the app loads the server's question page with this file and
// customlibrary.js, and talks to it through the "Android" JavaScript interface.
(function () {
    function has(name) {
        return typeof Android !== 'undefined' && Android !== null && typeof Android[name] === 'function';
    }

    var current = null;

    function box() {
        var b = document.getElementById('q-box');
        if (!b) {
            b = document.createElement('div');
            b.id = 'q-box';
            document.body.appendChild(b);
        }
        return b;
    }

    function attempt() {
        if (!current || !has('attemptQuestion')) return;
        var answer = qReadAnswer(box());
        current.studentAns = answer;
        current.isSubmitted = answer !== '';
        current.isCorrect = qIsCorrect(current, answer);
        Android.attemptQuestion(JSON.stringify(current));
    }

    function show(question) {
        current = question;
        var result = has('isResult') && Android.isResult();
        qRender(question, box(), result);
        if (!result) {
            var inputs = box().querySelectorAll('input[name=opt]');
            for (var i = 0; i < inputs.length; i++) inputs[i].onchange = attempt;
        }
        if (has('setQuestionLoaded')) Android.setQuestionLoaded();
        // a result page (board questions) marks the shown question as read
        if (result && has('showClicked')) Android.showClicked(String(question.id));
    }

    window.sendQuestion = function (question) { show(question); };
    window.submitQuestion = function () { attempt(); };

    function finished(list) {
        if (has('testSeriesFinished')) Android.testSeriesFinished(JSON.stringify(list || []));
        else if (has('testFinished')) Android.testFinished();
    }
    window.finishTest = finished;
    window.finishDpp = finished;
    window.finishChapterTestSeries = finished;
    window.finishTestSeries = finished;

    function load() {
        if (!has('getQuestion')) return;
        try {
            var text = Android.getQuestion();
            if (text) show(JSON.parse(text));
        } catch (e) {
            // a page without a question of its own (the hidden finishing page) shows nothing
        }
    }
    if (document.readyState === 'loading') document.addEventListener('DOMContentLoaded', load);
    else load();
})();

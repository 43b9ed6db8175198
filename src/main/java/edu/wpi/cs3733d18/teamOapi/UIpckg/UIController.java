package edu.wpi.cs3733d18.teamOapi.UIpckg;

import java.io.IOException;
import java.util.ArrayList;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.stage.Stage;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Base of the gift shop's screen controllers: moves a window between screens and sends the
 * checkout receipt.
 */
public class UIController {

    /**
     * Shows /fxml/<fxml> in the given window, in place of the screen it holds.
     */
    public void changeView(Stage stage, String fxml) throws IOException {
        Parent root = FXMLLoader.load(getClass().getResource("/fxml/" + fxml));
        stage.getScene().setRoot(root);
    }

    /**
     * Receipt text: a greeting by name, one line per item and the total.
     */
    public String generateReceiptEmail(ArrayList<String> lines, String name, String total) {
        StringBuilder body = new StringBuilder("Dear " + name + ",\n\nThank you for your purchase.\n\n");
        for (String line : lines) {
            body.append(line).append("\n");
        }
        body.append("\nTotal: $").append(total).append("\n");
        return body.toString();
    }

    /**
     * Sends by SMTP through the server that JavaMail's system properties name: mail.smtp.host,
     * mail.smtp.port, and mail.from for the sender.
     */
    public void sendEmail(String subject, String body, String to) {
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
            message.setFrom();
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            message.setSubject(subject);
            message.setText(body);
            Transport.send(message);
        } catch (MessagingException e) {
            System.out.println("Cannot send the receipt email");
            e.printStackTrace();
        }
    }
}

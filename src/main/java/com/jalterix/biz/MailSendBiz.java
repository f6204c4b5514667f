/*
 * Sends one plain-text e-mail with JavaMail using the settings in a MailSendInfo and reports
 * whether sending worked. The session is built from its Properties, with a MyAuthenticator
 * carrying the username and password only when getAuth is true. The message has a single To
 * recipient, the current time as its sent date and the content as its body.
 */
package com.jalterix.biz;

import com.jalterix.entity.MailSendInfo;
import com.jalterix.entity.MyAuthenticator;

import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailSendBiz {
    public boolean send(MailSendInfo mailInfo){
        boolean sendStatus=true;
        Authenticator authenticator=null;
        Properties pros=mailInfo.getProperties();
        String subject=mailInfo.getSubject();
        String content=mailInfo.getContent();
        if(mailInfo.getAuth()){
            authenticator=new MyAuthenticator(mailInfo.getUsername(),mailInfo.getPassword());
        }
        Session sendSession=Session.getInstance(pros,authenticator);
        try {
            Message mailMessage=new MimeMessage(sendSession);
            Address from=new InternetAddress(mailInfo.getFromAddress());
            mailMessage.setFrom(from);
            InternetAddress to=new InternetAddress(mailInfo.getToAddress());
            mailMessage.setRecipient(Message.RecipientType.TO,to);
            mailMessage.setSubject(subject);
            mailMessage.setSentDate(new Date());
            mailMessage.setText(content);
            // Transport.send blocks while it talks to the mail server, so send must not run on the
            // Android main thread. Any MessagingException, including a malformed address, makes
            // the method return false.
            Transport.send(mailMessage);
        }catch (MessagingException e){
            sendStatus=false;
            e.printStackTrace();
        }
        return sendStatus;
    }
}
